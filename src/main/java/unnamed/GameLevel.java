/*
 * Runs one play session through a small state machine: update() and paint() both switch on state.
 * State 2 becomes 0 on the first update, 0 is live play, 1 is a game-over screen that waits for
 * the attack key, and 110 hands control back to Dialogs.instance. In live play each frame first
 * reads the keys for the main hero: movement, attack, four skill keys, two potion keys and the
 * menu. updateHeroes then steps every map object and the battle's monsters, and updateEntities
 * ages labels, projectiles and drops. Most game state sits in static GameConfig fields shared with
 * the rest of the program, and setupGame has to build the heroes array before setMainHero, save or
 * load can index it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLevel implements Screen {
    /**
     * Hub handed in by the constructor; this class uses it to open menuPanel, to stop everything
     * in dispose, and to reach saveManager in autoSave.
     */
    public Dialogs dialogs;

    // View and controller objects
    public GameMap map;
    /**
     * Built in setupGame with playerCount entries; mainHero casts the chosen entry to Player, so
     * every entry has to be one.
     */
    public PathRequest[] heroes;
    /**
     * Index of the hero the keys drive; save writes it first and load reads it back before the
     * map.
     */
    public int mainHeroIndex;
    /**
     * Created once with this level and handed to every Player that setupGame builds.
     */
    public AStarPathFinder controller;
    /**
     * Read by update and paint: 0 live play, 1 game over, 2 a one-frame start, 110 leaving to
     * Dialogs.instance; any other value makes both do nothing.
     */
    public int state;
    /**
     * Only read while usingMenu is true; closeMenu closes it and sets it back to null.
     */
    public MenuScreen menu;
    public boolean usingMenu = false;

    /**
     * Static, so one hud is shared by every GameLevel; each use checks it for null except the
     * guide-mode step check, which runs only after the null case has already returned.
     */
    public static EventOverlay hud;
    private FloatingText banner;
    private FloatingText tip;
    /**
     * With 1, heroes holds a single hero, so the follow chain built in setMainHero has no members
     * besides the leader.
     */
    private int playerCount = 1;
    private int startLevel;
    /**
     * Seven values, each passed to new ItemData for item slots 1 to 7 in guide mode.
     */
    private int[] guideItems = new int[]{29, 59, 59, 89, 89, 119, 119};

    // Monsters, labels, projectiles and drops
    public Vector monsters = new Vector();
    /**
     * FloatingText entries that are also held in map.objects; updateEntities takes them out of
     * both once off screen or expired.
     */
    public Vector floatingLabels = new Vector();
    /**
     * Projectile entries; each one is removed from here and from map.objects once it is off
     * screen, inactive or expired.
     */
    public Vector projectiles = new Vector();
    /**
     * Drop entries that bounce, then home on their target, and are collected once expired.
     */
    public Vector drops = new Vector();
    /**
     * Scratch list for deferred removal: entries are queued during a loop and taken out after it,
     * so no Vector shrinks while it is being indexed. Every pass empties it when done.
     */
    private Vector removeBuffer = new Vector();

    // Enemy spawn properties
    public boolean countdownActive;
    public int reviveThreshold;
    public int killCount;

    // Skill state
    public int turnMode;
    /**
     * While true, every battle frame zeroes the charge of each kind-3 monster's active skill;
     * nothing in this class clears it.
     */
    public boolean resetFlag;
    /**
     * skillActive, lastSkillName and activeSkill are set whenever a living boss is processed;
     * skillActive goes false when a dead boss is removed, and activeSkill is nulled by any dead
     * monster.
     */
    public boolean skillActive;
    public String lastSkillName;
    public Skill activeSkill;
    /**
     * Lowered by one for each dead monster removed; at 0 or below the map is told to spawn, above
     * 0 spawning is stopped.
     */
    public int pendingSkills;

    // Messages
    private String[] messages = new String[]{"", "", ""};
    private int[] messageTimers = new int[3];

    // Visual effects
    public int effectMode;
    public int spawnDelay;
    /**
     * Base horizontal snow speed; a flake that gets new drift moves this plus nextRandom() % 2
     * pixels per paint.
     */
    public int snowSpeedMin;
    /**
     * When true, drawContent writes map.title at (0, 30); the constructor turns it on.
     */
    public boolean showTitle;

    public int goldCount;
    /**
     * Paints left to count down; drawContent lowers it by one per paint while it is above 0.
     */
    public int flashFrames;

    // Particles
    public int particleCount;
    /**
     * A streak is particleMinDist plus nextRandom() % particleRange long, and its top end sits len
     * * particleSpread / 10 pixels left of its bottom end.
     */
    public int particleMinDist;
    public int particleRange;
    public int particleSpread;
    public int[] particleX;
    public int[] particleY;
    public int[] particleLife;

    // Snow
    public boolean[] snowDirLeft;
    public int[] snowX;
    public int[] snowY;
    public int[] snowSpeedX;
    public int[] snowSpeedY;
    public int[] snowSize;
    /**
     * Counter that reaches 0 once every 19 paints, which is when a spread-out subset of flakes
     * gets new drift.
     */
    private int snowTick;

    // Spray
    public Image bgTile;
    public Image flakeImageA;
    public Image flakeImageB;
    public int[] sprayX;
    public int[] sprayY;
    public boolean[] sprayUseB;
    public int[] sprayDx;

    /**
     * Paints left in the current snow burst; while above 0, every flake moves one pixel per paint
     * in burstMode's direction.
     */
    private int nextBurstTimer;
    private int burstMode;

    /**
     * Builds the controller and map with this level before anything reads them; heroes stays null
     * until setupGame, so mainHero returns null until then.
     */
    public GameLevel(Dialogs dialogHub) {
        showTitle = true;
        goldCount = 0;
        flashFrames = 0;
        dialogs = dialogHub;
        controller = new AStarPathFinder(this);
        map = new GameMap(this);
        // Start in state 2: the first update moves it to 0, and paint draws nothing while it is 2.
        state = 2;
        if (banner == null) {
            banner = new FloatingText(null, null, null);
            banner.setup(2, 0, 0, 0, 0, "A_13");
            tip = new FloatingText(null, null, null);
            tip.setup(2, 0, 0, 0, 0, "A_09");
        }
    }

    /**
     * Has three outcomes. Guide mode gives a preset character (fixed skill levels, start level 59,
     * items, full hp and energy) and builds the heroes. newGame wipes skills, items, score and
     * bindings and returns early. Otherwise the config is left as it is and only the heroes are
     * rebuilt.
     */
    public final void setupGame() {
        int i;
        if (GameConfig.guideMode) {
            startLevel = 59;

            GameConfig.skillDefs[0].level = 5;
            GameConfig.skillDefs[1].level = 4;
            GameConfig.skillDefs[2].level = 5;
            GameConfig.skillDefs[3].level = 5;
            GameConfig.skillDefs[4].level = 1;
            GameConfig.skillDefs[5].level = 1;
            GameConfig.skillDefs[6].level = 1;
            GameConfig.skillDefs[7].level = 5;
            GameConfig.skillDefs[8].level = 5;
            GameConfig.skillDefs[9].level = 5;
            GameConfig.skillDefs[10].level = 5;
            StatBar.capacity = 1500;
            GameConfig.playerStats.set(0, startLevel);

            // Slot 0 is left as it is; slots 1 and up take guideItems[i - 1], which must hold
            // at least itemSlots.length - 1 entries.
            for (i = 1; i < GameConfig.itemSlots.length; ++i) {
                GameConfig.itemSlots[i] = new ItemData(guideItems[i - 1]);
            }

            GameConfig.phase = 2;
            GameConfig.introDone = true;
            GameConfig.tutorialOn = true;
            GameConfig.score = 299;
            // get(7) and get(8) are the caps the potion code clamps hp and energy to, so
            // guide mode starts with both full.
            GameConfig.playerStats.hp = GameConfig.playerStats.get(7);
            GameConfig.playerStats.energy = GameConfig.playerStats.get(8);
        } else if (GameConfig.newGame) {
            startLevel = 0;

            GameConfig.skillDefs[0].level = 0;
            GameConfig.skillDefs[1].level = 0;
            GameConfig.skillDefs[2].level = 0;
            GameConfig.skillDefs[3].level = 0;
            GameConfig.skillDefs[4].level = 0;
            GameConfig.skillDefs[5].level = 0;
            GameConfig.skillDefs[6].level = 0;
            GameConfig.skillDefs[7].level = 0;
            GameConfig.skillDefs[8].level = 0;
            GameConfig.skillDefs[9].level = 0;
            GameConfig.skillDefs[10].level = 0;
            GameConfig.playerStats.set(0, startLevel);

            for (i = 0; i < GameConfig.itemSlots.length; ++i) {
                GameConfig.itemSlots[i] = null;
            }

            GameConfig.phase = 0;
            GameConfig.score = 0;
            GameConfig.introDone = false;
            GameConfig.tutorialOn = false;
            GameConfig.bonusUnlocked = false;
            // -1 marks an empty skill binding; its key casts nothing.
            GameConfig.skillBindings[0] = -1;
            GameConfig.skillBindings[1] = -1;
            GameConfig.skillBindings[2] = -1;
            GameConfig.skillBindings[3] = -1;
            // Clearing newGame means a later call outside guide mode falls through to building the
            // heroes.
            GameConfig.newGame = false;
            GameConfig.titleReady = true;
            GameConfig.playerStats.set(0, startLevel);
            // This return skips building heroes, so heroes keeps whatever array it had, which is
            // null on a first call.
            return;
        }

        // Each hero starts in mode 0 and inactive; setMainHero later activates the chosen one and
        // links the rest. activeHero points at hero 0 until then.
        heroes = new PathRequest[playerCount];

        for (i = 0; i < playerCount; ++i) {
            heroes[i] = new Player(i, null, controller, map);
            heroes[i].setMode(0);
            heroes[i].active = false;
        }

        GameConfig.activeHero = heroes[0];
    }

    /**
     * Null until setupGame has built heroes; the callers in this class use the result without a
     * check, so they rely on that having happened.
     */
    public final Player mainHero() {
        if (heroes == null) {
            return null;
        } else {
            return (Player) heroes[mainHeroIndex];
        }
    }

    /**
     * Makes heroes[index] the leader: active, mode 0, no leader. Every other hero is put in mode 4
     * behind the previous link of a chain. Their active flags are left as they were.
     */
    public final void setMainHero(int index) {
        if (Debug.enabled) {
            System.out.println("==================setMainHero " + index);
        }

        mainHeroIndex = index;
        PathRequest previous = heroes[index];
        previous.active = true;
        previous.setMode(0);
        previous.leader = null;

        // With three heroes and index 1: hero 1 leads, hero 0 follows hero 1, and hero 2 follows
        // hero 0, because previous moves on to each follower in turn.
        for (int i = 0; i < heroes.length; ++i) {
            if (index != i) {
                if (Debug.enabled) {
                    System.out.println(heroes[i].id + " follow " + previous.id);
                }

                heroes[i].setMode(4);
                heroes[i].leader = previous;
                previous = heroes[i];
            }
        }

        GameConfig.heroIndex = index;
        GameConfig.activeHero = heroes[index];
    }

    public final void update() {
        switch (state) {
            case 0 -> updateGameplay();
            case 1 -> {
                // Spawning only advances while neither the pause counter nor the popup counter is
                // running.
                if (GameConfig.pauseFrames == 0 && GameConfig.popupFrames == 0) {
                    map.updateSpawn();
                }

                if (GameConfig.attackPressed()) {
                    state = 110;
                }

                // Input is cleared every frame in this state, so only an attack press made while
                // the game-over screen shows leaves it.
                GameConfig.clearInput();
            }
            case 2 -> state = 0;
            case 110 -> {
                // state goes back to 0 before control is handed away, so coming back to this
                // screen resumes play rather than the game-over screen.
                state = 0;
                TaskManager.returnTo(Dialogs.instance);
            }
            default -> {
            }
        }
    }

    private void updateGameplay() {
        if (hud != null && GameConfig.guideMode && hud.visible) {
            hud.update();
        }

        int i;
        // While the menu is open only it gets input; spawning, heroes, entities and cooldowns all
        // stand still.
        if (usingMenu) {
            menu.handleInput(0, -1);
            if (menu.isFinished()) {
                closeMenu(false);
            }

        } else {
            if (GameConfig.pauseFrames == 0 && GameConfig.popupFrames == 0) {
                map.updateSpawn();
            }

            if (GameConfig.inputEnabled) {
                // Enemies get an attack turn in list order; the loop stops at the first whose
                // tryAttack returns true, and no enemy tries while the main hero is not alive.
                for (i = 0; i < map.enemies.size(); ++i) {
                    Enemy enemy = (Enemy) map.enemies.elementAt(i);
                    if (mainHero().isAlive() && enemy.tryAttack(this)) {
                        break;
                    }
                }

                if (heroes[mainHeroIndex].atExit) {
                    map.handleExit(heroes[mainHeroIndex]);
                }

                // Keys act only when the main hero is not busy, hurt, stunned or dead and isReady
                // holds; otherwise the frame goes straight on to updateHeroes.
                if (!heroes[mainHeroIndex].isBusy()
                        && heroes[mainHeroIndex].hurtTimer == 0
                        && heroes[mainHeroIndex].stunTimer == 0
                        && !heroes[mainHeroIndex].isDead()
                        && heroes[mainHeroIndex].isReady()) {
                    // The direction keys form an else-if chain, so at most one moves the hero per
                    // frame, with up checked first; hud still hears the key when the hero is not
                    // controllable.
                    if (GameConfig.upPressed()) {
                        if (hud != null) {
                            hud.expectKey(2);
                        }

                        if (heroes[mainHeroIndex].controllable) {
                            heroes[mainHeroIndex].moveUp(map, false);
                        }
                    } else if (GameConfig.downPressed()) {
                        if (hud != null) {
                            hud.expectKey(8);
                        }

                        if (heroes[mainHeroIndex].controllable) {
                            heroes[mainHeroIndex].moveDown(map, false);
                        }
                    } else if (GameConfig.leftPressed()) {
                        if (hud != null) {
                            hud.expectKey(4);
                        }

                        if (heroes[mainHeroIndex].controllable) {
                            heroes[mainHeroIndex].moveLeft(map, false);
                        }
                    } else if (GameConfig.rightPressed()) {
                        if (hud != null) {
                            hud.expectKey(6);
                        }

                        if (heroes[mainHeroIndex].controllable) {
                            heroes[mainHeroIndex].moveRight(map, false);
                        }
                    }

                    // This chain is separate from the movement chain, so one frame can both move
                    // and act; attack is checked before any skill key.
                    if (GameConfig.attackPressed() && !GameConfig.attackLocked) {
                        if (hud != null) {
                            hud.expectKey(5);
                        }

                        if (heroes[mainHeroIndex].controllable) {
                            heroes[mainHeroIndex].attack();
                        }

                        GameConfig.endAttack();
                    } else if (GameConfig.pressedKey() == 1 && GameConfig.keyHeld) {
                        if (hud != null) {
                            hud.expectKey(1);
                        }

                        if (GameConfig.skillBindings[0] != -1 && GameConfig.cooldowns[GameConfig.skillBindings[0]] <= 0) {
                            if (GameConfig.playerStats.get(2) >= GameConfig.skillDefs[GameConfig.skillBindings[0]].cost) {
                                GameConfig.playerStats.energy -= GameConfig.skillDefs[GameConfig.skillBindings[0]].cost;
                                heroes[mainHeroIndex].castSkill(GameConfig.skillBindings[0]);
                                GameConfig.cooldowns[GameConfig.skillBindings[0]] = GameConfig.skillDefs[GameConfig.skillBindings[0]].cooldown;
                            } else {
                                TaskManager.showMessage("怒气不足", false);
                            }
                        }
                    } else if (GameConfig.pressedKey() == 9 && GameConfig.keyHeld) {
                        if (hud != null) {
                            hud.expectKey(9);
                        }

                        // Slot 3 alone also requires the skill's level to be above 0 and shows a
                        // different message when it is not; slots 0 to 2 skip the level check.
                        // While on cooldown, every slot does nothing.
                        if (GameConfig.skillBindings[3] == -1) {
                            // An empty binding casts nothing, and the frame goes on.
                        } else if (GameConfig.skillDefs[GameConfig.skillBindings[3]].level > 0) {
                            if (GameConfig.cooldowns[GameConfig.skillBindings[3]] <= 0) {
                                if (GameConfig.playerStats.get(2) >= GameConfig.skillDefs[GameConfig.skillBindings[3]].cost) {
                                    GameConfig.playerStats.energy -= GameConfig.skillDefs[GameConfig.skillBindings[3]].cost;
                                    heroes[mainHeroIndex].castSkill(GameConfig.skillBindings[3]);
                                    GameConfig.cooldowns[GameConfig.skillBindings[3]] = GameConfig.skillDefs[GameConfig.skillBindings[3]].cooldown;
                                } else {
                                    TaskManager.showMessage("怒气不足", false);
                                }
                            }
                        } else {
                            TaskManager.showMessage("需要学习", false);
                        }
                    } else if (GameConfig.pressedKey() == 3 && GameConfig.keyHeld) {
                        if (hud != null) {
                            hud.expectKey(3);
                        }

                        if (GameConfig.skillBindings[1] != -1 && GameConfig.cooldowns[GameConfig.skillBindings[1]] <= 0) {
                            if (GameConfig.playerStats.get(2) >= GameConfig.skillDefs[GameConfig.skillBindings[1]].cost) {
                                GameConfig.playerStats.energy -= GameConfig.skillDefs[GameConfig.skillBindings[1]].cost;
                                heroes[mainHeroIndex].castSkill(GameConfig.skillBindings[1]);
                                GameConfig.cooldowns[GameConfig.skillBindings[1]] = GameConfig.skillDefs[GameConfig.skillBindings[1]].cooldown;
                            } else {
                                TaskManager.showMessage("怒气不足", false);
                            }
                        }
                    } else if (GameConfig.pressedKey() == 7 && GameConfig.keyHeld) {
                        if (hud != null) {
                            hud.expectKey(7);
                        }

                        if (GameConfig.skillBindings[2] != -1 && GameConfig.cooldowns[GameConfig.skillBindings[2]] <= 0) {
                            if (GameConfig.playerStats.get(2) >= GameConfig.skillDefs[GameConfig.skillBindings[2]].cost) {
                                GameConfig.playerStats.energy -= GameConfig.skillDefs[GameConfig.skillBindings[2]].cost;
                                heroes[mainHeroIndex].castSkill(GameConfig.skillBindings[2]);
                                GameConfig.cooldowns[GameConfig.skillBindings[2]] = GameConfig.skillDefs[GameConfig.skillBindings[2]].cooldown;
                            } else {
                                TaskManager.showMessage("怒气不足", false);
                            }
                        }
                    } else if (GameConfig.pressedKey() == 0 && hud == null) {
                        // Key 0 opens the menu panel in mode 16, and only when no hud exists.
                        dialogs.show(dialogs.menuPanel, false, true, false);
                        dialogs.menuPanel.open(16);
                    } else if (GameConfig.starPressed()) {
                        // A return here ends the whole gameplay step, so updateHeroes and the
                        // cooldown countdown are also skipped for this frame.
                        if (map.level.mainHero().action == 11) {
                            return;
                        }

                        // The potion is ready once its cooldown is below 1, which also allows
                        // values that have dropped below zero.
                        if (GameConfig.hpPotion != -1 && GameConfig.cooldowns[4] < 1) {
                            if (!GameConfig.inventory.hasItem(GameConfig.hpPotion)) {
                                return;
                            }

                            ItemData potion = new ItemData(GameConfig.hpPotion);
                            // Healing needs hp below the cap in stat 7. For example, hp 80, cap
                            // 100 and a restore of 50 give 130, clamped to 100; the label shows
                            // 50, the potion's value, not the 20 gained.
                            if (GameConfig.playerStats.get(1) < GameConfig.playerStats.get(7)) {
                                GameConfig.playerStats.hp += potion.hpRestore;
                                if (GameConfig.playerStats.hp > GameConfig.playerStats.get(7)) {
                                    GameConfig.playerStats.hp = GameConfig.playerStats.get(7);
                                }

                                FloatingText label = new FloatingText(null, null, null);
                                label.setup(1, potion.hpRestore, mainHero().x, mainHero().y + 2, 2, null);
                                map.addLabel(label);
                                GameConfig.inventory.removeItem(potion);
                                // Once no item of that name is left, the key's potion is
                                // cleared.
                                if (!GameConfig.inventory.hasItemNamed(potion.name)) {
                                    GameConfig.hpPotion = -1;
                                }
                            }

                            // The 16-frame cooldown is set whenever a potion is still bound, even
                            // if hp was already full and nothing was used.
                            if (GameConfig.hpPotion != -1) {
                                GameConfig.cooldowns[4] = 16;
                            }
                        }

                        GameConfig.clearInput();
                    } else if (GameConfig.poundPressed()) {
                        if (map.level.mainHero().action == 11) {
                            return;
                        }

                        // Same steps as the hp key, with stat 2 and the cap in stat 8;
                        // energyPotion is not cleared when the last one is used, so the hasItem
                        // return ends later presses instead.
                        if (GameConfig.energyPotion != -1 && GameConfig.cooldowns[5] < 1) {
                            if (!GameConfig.inventory.hasItem(GameConfig.energyPotion)) {
                                return;
                            }

                            ItemData potion = new ItemData(GameConfig.energyPotion);
                            if (GameConfig.playerStats.get(2) < GameConfig.playerStats.get(8)) {
                                GameConfig.playerStats.energy += potion.energyRestore;
                                if (GameConfig.playerStats.energy > GameConfig.playerStats.get(8)) {
                                    GameConfig.playerStats.energy = GameConfig.playerStats.get(8);
                                }

                                FloatingText label = new FloatingText(null, null, null);
                                label.setup(1, potion.energyRestore, mainHero().x, mainHero().y + 2, 3, null);
                                map.addLabel(label);
                                GameConfig.inventory.removeItem(potion);
                            }

                            if (GameConfig.energyPotion != -1) {
                                GameConfig.cooldowns[5] = 16;
                            }
                        }

                        GameConfig.clearInput();
                    } else if (GameConfig.menuKeyPressed()) {
                        // The menu key is refused when the main hero's stat 1 is 0 or below, when
                        // the hud is locked, in guide mode without a hud, in a new game, or at
                        // guide step 5. Otherwise the panel opens in mode 13. hud.expectKey(100)
                        // is sent before the newGame and step checks run.
                        if (map.level.mainHero().stats.get(1) <= 0) {
                            return;
                        }

                        if (hud != null) {
                            if (hud.isLocked()) {
                                TaskManager.showMessage("未开启", false);
                                return;
                            }

                            hud.expectKey(100);
                        } else if (GameConfig.guideMode) {
                            TaskManager.showMessage("未开启", false);
                            return;
                        }

                        if (GameConfig.newGame) {
                            TaskManager.showMessage("未开启", false);
                            return;
                        }

                        if (GameConfig.guideMode) {
                            // hud is not null here: guide mode with no hud already returned above.
                            if (hud.step == 5) {
                                TaskManager.showMessage("未开启", false);
                                return;
                            }
                        }

                        dialogs.show(dialogs.menuPanel, false, true, false);
                        dialogs.menuPanel.open(13);
                    } else if (GameConfig.rightSoftKeyPressed()) {
                        GameConfig.clearInput();
                    }
                }
            }

            // Runs on every frame the menu is closed, whether or not input was enabled.
            this.updateHeroes();

            for (i = 0; i < GameConfig.cooldowns.length; ++i) {
                if (GameConfig.cooldowns[i] > 0) {
                    // Cooldowns can pass below zero. With tickStep 3, a cooldown of 16 goes 13,
                    // 10, 7, 4, 1, -2 and is ready after six frames for both the <= 0 and the < 1
                    // checks.
                    GameConfig.cooldowns[i] -= Debug.tickStep;
                }
            }

        }
    }

    /**
     * True when randomInt(100) is below 100 minus stat 5, so stat 5 works as a percent chance to
     * avoid a hit. If randomInt(100) yields 0 to 99, stat 5 of 25 gives 75 passes in 100.
     */
    private static boolean rollCheck() {
        return MathUtil.randomInt(100) < 100 - GameConfig.playerStats.get(5);
    }

    /**
     * Swaps 0 with 1 and 2 with 3; any other value maps to 0.
     */
    private static int oppositeDir(int dir) {
        switch (dir) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Three passes, over labels, projectiles and drops. Each one queues finished entries in
     * removeBuffer while it walks its list, then removes them in a second loop and empties the
     * buffer before the next pass.
     */
    private void updateEntities() {
        FloatingText popup;
        int i;
        for (i = 0; i < floatingLabels.size(); ++i) {
            popup = (FloatingText) floatingLabels.elementAt(i);
            popup.tick();
            // Off-screen is judged from the camera position and the screen size, so a label
            // scrolled away is dropped even before it expires.
            if (!popup.isVisibleIn(map.cameraX, map.cameraY, GameConfig.screenWidth, GameConfig.screenHeight)) {
                removeBuffer.addElement(popup);
            } else if (popup.expired) {
                removeBuffer.addElement(popup);
            }
        }

        for (i = 0; i < removeBuffer.size(); ++i) {
            for (int j = 0; j < floatingLabels.size(); ++j) {
                // Labels are matched by identity here; projectiles and drops below are matched
                // with equals.
                if (floatingLabels.elementAt(j) == removeBuffer.elementAt(i)) {
                    popup = (FloatingText) floatingLabels.elementAt(j);
                    floatingLabels.removeElement(popup);
                    map.objects.remove(popup);
                    break;
                }
            }
        }

        removeBuffer.removeAllElements();

        int speed;
        Projectile proj;
        int direction;
        for (i = 0; i < projectiles.size(); ++i) {
            proj = (Projectile) projectiles.elementAt(i);
            // Only projectiles that are on screen, active and not expired are processed; every
            // other one is queued for removal, so one that leaves the screen is gone for good.
            if (proj.isVisibleIn(map.cameraX, map.cameraY, GameConfig.screenWidth, GameConfig.screenHeight)
                    && proj.active && !proj.expired) {
                // An enemy shot hitting the hero pushes by speed along a direction: kind 0 pushes
                // 20 along its angle, kinds 1 to 3 push 60 and kind 4 pushes 40, with kinds 2 to 4
                // bending the angle.
                if (proj.owner == 1 && proj.collides(mainHero(), 1, 0)) {
                    speed = 20;
                    direction = proj.angle;
                    switch (proj.kind) {
                        case 1:
                            speed = 60;
                            break;
                        case 2:
                            speed = 60;
                            // The offset is 18 when proj.angle plus the random value is below
                            // zero, else -18, and it is added to the angle; angle 90 with a sum at
                            // or above zero gives 72.
                            direction = (proj.angle + MathUtil.randomRange(18) < 0 ? 18 : -18) + proj.angle;
                            break;
                        case 3:
                            speed = 60;
                            direction = (proj.angle + MathUtil.randomRange(18) < 0 ? 18 : -18) + proj.angle;
                            break;
                        case 4:
                            speed = 40;
                            direction = (proj.angle + MathUtil.randomRange(18) < 0 ? 27 : -27) + proj.angle;
                    }

                    // The angle is wrapped into 0 to 359 and divided by 5, so the tables are read
                    // in 5-degree steps; a direction of -18 becomes 342 and index 68. pushY is
                    // negated so a positive sine pushes up the screen.
                    int pushX = speed * TrigTables.cos[(direction + 360) % 360 / 5] / 1000;
                    int pushY = -(speed * TrigTables.sin[(direction + 360) % 360 / 5]) / 1000;
                    mainHero().takeHit(pushX, pushY, proj.source());
                    // After a hit, kind 1 expires, kind 4 gets 20 more life and kind 0 is
                    // deactivated; kinds 2 and 3 stay live and can hit again next frame.
                    if (proj.kind == 1) {
                        proj.expired = true;
                    } else if (proj.kind == 4) {
                        proj.setLife(20);
                    }

                    if (proj.kind == 0) {
                        proj.active = false;
                    }
                } else if (proj.owner == 1 && proj.collides(mainHero(), 3, 0)) {
                    int stateVal = mainHero().action;
                    // 判断是否不可受伤状态
                    boolean canHurt = stateVal != 12 && stateVal != 13;
                    // A hero in action 12 or 13 takes nothing, and the projectile stays active.
                    if (canHurt) {
                        mainHero().takeHit(50, -1, proj.source());
                        proj.active = false;
                    }
                } else if (proj.owner == 0) {
                    // Owner 0 projectiles are tested against every monster. A hit while the hero is
                    // mid-attack also bumps the combo and shakes the view.
                    for (int j = 0; j < monsters.size(); ++j) {
                        Skill skill = (Skill) monsters.elementAt(j);
                        if (proj.collides(skill, 1, 0)) {
                            // The projectile is not deactivated by hitting, so it goes on striking
                            // each monster it overlaps on later frames as well.
                            skill.receiveAttack(0, 0, proj);
                            if (mainHero().slashing || mainHero().thrusting || mainHero().sweeping || mainHero().smashing) {
                                map.shakeLeft = true;
                                map.shakeTimer = 100;
                                map.comboCount++;
                            }
                        }
                    }
                }
            } else {
                removeBuffer.addElement(proj);
            }
        }

        for (i = 0; i < removeBuffer.size(); ++i) {
            for (int j = 0; j < projectiles.size(); ++j) {
                if (projectiles.elementAt(j).equals(removeBuffer.elementAt(i))) {
                    proj = (Projectile) projectiles.elementAt(j);
                    projectiles.removeElement(proj);
                    map.objects.remove(proj);
                    break;
                }
            }
        }

        removeBuffer.removeAllElements();

        Drop drop;
        for (i = 0; i < drops.size(); ++i) {
            drop = (Drop) drops.elementAt(i);
            // A null drop or one without an item is skipped and stays in the list.
            if (drop != null && drop.item != null) {
                if (drop.expired) {
                    // These three item names count only as pickups here: no message and no
                    // inventory item. Every expired drop is removed either way.
                    if (!drop.item.name.equals("金钱")
                            && !drop.item.name.equals("心法")
                            && !drop.item.name.equals("经验")) {
                        addMessage("获得" + drop.item.name + "x1");
                        GameConfig.inventory.addItem(drop.item);
                    }

                    removeBuffer.addElement(drop);
                } else if (!drop.landed) {
                    // Drops bounce on integer maths. When height falls to 0 or below, the vertical
                    // speed flips and keeps 60%, so -10 becomes 6 and -1 becomes 0. Landing needs
                    // velocityZ exactly 0 with height at or below 0, and truncation guarantees the
                    // speed eventually reaches 0.
                    drop.height += drop.velocityZ;
                    if (drop.height <= 0) {
                        drop.velocityZ = -drop.velocityZ * 6 / 10;
                    } else {
                        drop.velocityZ += drop.gravity;
                    }

                    drop.posX += drop.velX;
                    drop.posY += drop.velY;
                    if (drop.velocityZ == 0 && drop.height <= 0) {
                        drop.landed = true;
                        drop.height = 0;
                        drop.velX = 0;
                        drop.velY = 0;
                        drop.setPosition(drop.posX / 1000, drop.posY / 1000);
                    }
                } else {
                    // A landed drop homes on drop.target at speed 6 once within 240. Velocity is 6
                    // times the table value times 2, added to positions kept in thousandths, which
                    // setPosition divides by 1000. Within 16 it expires and is collected next
                    // frame.
                    drop.speed = 6;
                    if (drop.isNear(drop.target, 240)) {
                        int angle = drop.angleTo(drop.x, drop.y, drop.target);
                        drop.velX = drop.speed * TrigTables.cos[(angle + 360) % 360 / 5] << 1;
                        drop.velY = -(drop.speed * TrigTables.sin[(angle + 360) % 360 / 5] << 1);
                        drop.posX += drop.velX;
                        drop.posY += drop.velY;
                        drop.setPosition(drop.posX / 1000, drop.posY / 1000);
                        if (drop.isNear(drop.target, 16)) {
                            drop.expired = true;
                        }
                    }
                }
            }
        }

        for (i = 0; i < removeBuffer.size(); ++i) {
            for (int j = 0; j < drops.size(); ++j) {
                if (drops.elementAt(j).equals(removeBuffer.elementAt(i))) {
                    drop = (Drop) drops.elementAt(j);
                    drops.removeElement(drop);
                    break;
                }
            }
        }

        removeBuffer.removeAllElements();
    }

    /**
     * Shifts the log up one line and puts msg in the newest slot for 20 paints: the lines a, b, c
     * with d added become b, c, d, and a is lost.
     */
    public final void addMessage(String msg) {
        for (int i = 0; i < 2; ++i) {
            messages[i] = messages[i + 1];
            messageTimers[i] = messageTimers[i + 1];
        }

        messages[2] = msg;
        messageTimers[2] = 20;
    }

    /**
     * Walks map.objects from first through next. Ids -600 and -700 take updateSpecial and all
     * others take update. The battle logic runs next only while GameConfig.battleActive is set,
     * and updateEntities runs every time.
     */
    private void updateHeroes() {
        PathRequest node = map.objects.first;

        while (node != null) {
            if (node.id != -600 && node.id != -700) {
                node.update(map);
            } else {
                node.updateSpecial(map);
            }

            node = node.next;
        }

        if (GameConfig.battleActive) {
            // For example, killCount 12 with 4 monsters still listed and a threshold of 8 ends the
            // countdown, because 12 - 4 = 8.
            if (countdownActive
                    && killCount - monsters.size() >= reviveThreshold) {
                countdownActive = false;
                BattleFlags.active = false;
            }

            if (pendingSkills <= 0) {
                if (!map.spawning) {
                    map.startSpawn();
                }
            } else if (map.spawning) {
                map.stopSpawn();
            }

            int i;
            Skill skill;
            for (i = 0; i < monsters.size(); ++i) {
                skill = (Skill) monsters.elementAt(i);
                if (skill.kind == 3) {
                    // turnMode 1 pauses kind-3 monsters and takes control from the hero; 2 resumes
                    // them and hands control back. Other values leave both as they are.
                    if (turnMode == 1) {
                        skill.pause();
                        mainHero().controllable = false;
                    } else if (turnMode == 2) {
                        skill.resume();
                        mainHero().controllable = true;
                    }

                    if (resetFlag) {
                        skill.activeSkill.charge = 0;
                    }
                }

                // Living monsters think, then are tested against the guard target, the hero's body
                // and the hero's attacks; dead ones are dropped from the list right away.
                if (skill == null || !skill.dead) {
                    if (skill.boss) {
                        skillActive = true;
                        lastSkillName = skill.activeSkill.name;
                        activeSkill = skill;
                    }

                    skill.think();
                    // The guard target loses 1 health per overlapping monster per frame: with 3
                    // health it dies on the third frame of one monster's contact, or the second
                    // frame with two.
                    if (map.objects.get(TaskManager.targetIndex) != null
                            && GameConfig.guardTargets[TaskManager.targetIndex].alive
                            && skill.collides(map.objects.get(TaskManager.targetIndex), 0, 1)) {
                        --GameConfig.guardTargets[TaskManager.targetIndex].health;
                        GameConfig.guardTargets[TaskManager.targetIndex].hurt = true;
                        if (GameConfig.guardTargets[TaskManager.targetIndex].health <= 0) {
                            GameConfig.guardTargets[TaskManager.targetIndex].alive = false;
                            GameConfig.guardTargets[TaskManager.targetIndex].hurt = false;
                        }
                    }

                    int dir;
                    if (skill.collides(mainHero(), 1, 0)) {
                        // rollCheck gates every body hit from a monster, so stat 5 is the hero's
                        // percent chance to avoid it.
                        if (rollCheck()) {
                            dir = skill.direction;
                            int knockback = 10;
                            int kdX = 0;
                            int kdY = 0;
                            // Rank below 4 gives 2 and any other rank gives 30, so the starting 10
                            // is always replaced. Direction 0 pushes +y, 1 -y, 2 -x and 3 +x; rank
                            // 5 facing 2 gives (-30, 0).
                            if (skill.rank < 4) {
                                knockback = 2;
                            } else if (skill.rank >= 4) {
                                knockback = 30;
                            }

                            switch (dir) {
                                case 0:
                                    kdY = knockback;
                                    break;
                                case 1:
                                    kdY = -knockback;
                                    break;
                                case 2:
                                    kdX = -knockback;
                                    break;
                                case 3:
                                    kdX = knockback;
                            }

                            // Rank 9 instead pushes 50 along the direction and a random 30 either
                            // way across it.
                            if (skill.rank == 9) {
                                switch (dir) {
                                    case 0:
                                        kdY = 50;
                                        kdX = MathUtil.randomInt(2) == 1 ? -30 : 30;
                                        break;
                                    case 1:
                                        kdY = -50;
                                        kdX = MathUtil.randomInt(2) == 1 ? -30 : 30;
                                        break;
                                    case 2:
                                        kdX = -50;
                                        kdY = MathUtil.randomInt(2) == 1 ? -30 : 30;
                                        break;
                                    case 3:
                                        kdX = 50;
                                        kdY = MathUtil.randomInt(2) == 1 ? -30 : 30;
                                }
                            }

                            // The hero is turned to face against the monster's direction before the
                            // hit is applied.
                            mainHero().face(oppositeDir(dir));
                            mainHero().takeHit(kdX, kdY, skill);
                        }
                    } else if (skill.collides(mainHero(), 3, 0) && rollCheck()) {
                        dir = skill.direction;
                        int knockback = 10;
                        int kdX = 0;
                        if (skill.rank < 4) {
                            knockback = 2;
                        } else if (skill.rank >= 4) {
                            knockback = 30;
                        }

                        switch (dir) {
                            case 0:
                            case 1:
                            default:
                                break;
                            case 2:
                                kdX = -knockback;
                                break;
                            case 3:
                                kdX = knockback;
                        }

                        if (skill.rank == 9) {
                            switch (dir) {
                                case 0:
                                case 1:
                                    kdX = MathUtil.randomInt(2) == 1 ? -30 : 30;
                                    break;
                                case 2:
                                    kdX = -50;
                                    MathUtil.randomInt(2);
                                    break;
                                case 3:
                                    kdX = 50;
                                    MathUtil.randomInt(2);
                            }
                        }

                        mainHero().face(oppositeDir(dir));
                        mainHero().takeHit(kdX, 100, skill);
                    }

                    // Only the first matching box pair counts, passing 100, 1 or 0 to
                    // receiveAttack, so a monster takes at most one hero hit per frame. Each hit
                    // during a slash, thrust, sweep or smash adds to the combo.
                    if (skill.collides(mainHero(), 0, 3)) {
                        skill.receiveAttack(mainHero().direction, 100, mainHero());
                        if (mainHero().slashing
                                || mainHero().thrusting
                                || mainHero().sweeping
                                || mainHero().smashing) {
                            map.shakeLeft = true;
                            map.shakeTimer = 100;
                            map.comboCount++;
                        }
                    } else if (skill.collides(mainHero(), 0, 4)) {
                        skill.receiveAttack(mainHero().direction, 1, mainHero());
                        if (mainHero().slashing
                                || mainHero().thrusting
                                || mainHero().sweeping
                                || mainHero().smashing) {
                            map.shakeLeft = true;
                            map.shakeTimer = 100;
                            map.comboCount++;
                        }
                    } else if (skill.collides(mainHero(), 0, 1)) {
                        skill.receiveAttack(mainHero().direction, 0, mainHero());
                        if (mainHero().slashing
                                || mainHero().thrusting
                                || mainHero().sweeping
                                || mainHero().smashing) {
                            map.shakeLeft = true;
                            map.shakeTimer = 100;
                            map.comboCount++;
                        }
                    }

                    // Inactive monsters are queued and later handed to map.removeMonster. Dead ones
                    // are dropped from the list at once and also reduce pendingSkills.
                    if (!skill.active) {
                        removeBuffer.addElement(skill);
                    }
                } else {
                    if (skill.boss) {
                        skillActive = false;
                    }

                    activeSkill = null;
                    --pendingSkills;
                    // Stepping i back means the monster that shifts into this slot is not skipped.
                    monsters.removeElementAt(i--);
                }
            }

            // Each queued monster is handed to map.removeMonster once, using its first equal entry
            // in the list.
            for (i = 0; i < removeBuffer.size(); ++i) {
                for (int j = 0; j < monsters.size(); ++j) {
                    if (monsters.elementAt(j).equals(removeBuffer.elementAt(i))) {
                        skill = (Skill) monsters.elementAt(j);
                        map.removeMonster(skill);
                        break;
                    }
                }
            }

            removeBuffer.removeAllElements();
        }
        this.updateEntities();
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 0 -> drawContent(g);
            case 1 -> {
                // The content is drawn first so its timers and effects keep advancing, then
                // covered by a full fill in colour 0 with the two lines of text on top.
                drawContent(g);
                g.setColor(0);
                g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                g.setFont(GameConfig.largeFont);
                MenuScreen.drawOutlinedText(g, "英雄请重新来过！", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE, -16777216, -65536);
                g.setFont(GameConfig.font);
                MenuScreen.drawOutlinedText(g, "按5键退出", GameConfig.screenWidth / 2, GameConfig.screenHeight - 10, Graphics.HCENTER | Graphics.BASELINE, -16777216, -65536);
            }
            default -> {
            }
        }

    }

    /**
     * Draws the map, the message log, the chosen overlay, the guide hud, debug boxes, the title
     * and the menu label, in that order, so later items sit on top.
     */
    private void drawContent(Graphics g) {
        map.draw(g, 0, 0, true);

        // Timers fall once per paint, so a message lives for 20 drawn frames. The newest line sits
        // at screenHeight - 33, and each older one is font height + 1 higher; with a 12-pixel font
        // that is H-33, H-46, H-59. The text ends at x, its width + 5, so it starts 5 pixels from
        // the left. Four offset copies in the first colour draw the outline.
        for (int i = 2; i >= 0; --i) {
            --messageTimers[i];
            if (messageTimers[i] > 0) {
                String text = messages[i];
                int x = GameConfig.font.stringWidth(messages[i]) + 5;
                int y = GameConfig.screenHeight - 33 - (2 - i) * (GameConfig.font.getHeight() + 1);
                g.setFont(GameConfig.font);
                g.setColor(4854016);
                g.drawString(text, x - 1, y, Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString(text, x + 1, y, Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString(text, x, y - 1, Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString(text, x, y + 1, Graphics.RIGHT | Graphics.BOTTOM);
                g.setColor(16769155);
                g.drawString(text, x, y, Graphics.RIGHT | Graphics.BOTTOM);
            }
        }

        if (effectMode > 0) {
            switch (effectMode) {
                case 1:
                    g.setColor(-1);

                    // Each paint draws a fresh random streak for every particle. When a particle's
                    // life is 0, the streak's lower end becomes its ring point with life 3;
                    // otherwise life drops by one.
                    for (int i = 0; i < particleCount; ++i) {
                        int px = MathUtil.nextRandom() % GameConfig.screenWidth;
                        int py = MathUtil.nextRandom() % GameConfig.screenHeight;
                        int len = MathUtil.nextRandom() % particleRange + particleMinDist;
                        g.drawLine(px - len * particleSpread / 10, py, px, py + len);
                        if (particleLife[i] == 0) {
                            particleX[i] = px;
                            particleY[i] = py + len;
                            particleLife[i] = 3;
                        } else {
                            particleLife[i]--;
                        }
                    }

                    for (int i = 0; i < particleCount; ++i) {
                        if (particleLife[i] > 1) {
                            g.drawLine(particleX[i] - 3 - particleLife[i], particleY[i] - 3, particleX[i] - 3 - particleLife[i], particleY[i] - 3);
                            g.drawLine(particleX[i] + 3 + particleLife[i], particleY[i] - 3, particleX[i] + 3 + particleLife[i], particleY[i] - 3);
                        }

                        // The ring shrinks as life falls: life 3 gives a 10 by 6 ellipse, life 2
                        // gives 7 by 4, life 1 gives 4 by 2 and life 0 gives 1 by 0. The side dots
                        // only show at life 2 and 3.
                        g.drawArc(particleX[i] - particleLife[i], particleY[i] + (6 - particleLife[i]), 10 - (3 - particleLife[i]) * 3, 6 - (3 - particleLife[i] << 1), 0, 360);
                    }
                    break;
                case 2:
                    if (nextBurstTimer > 0) {
                        --nextBurstTimer;
                        switch (burstMode) {
                            case 0:
                                for (int i = 0; i < snowY.length; ++i) {
                                    ++snowY[i];
                                }
                                break;
                            case 1:
                                for (int i = 0; i < snowY.length; ++i) {
                                    --snowY[i];
                                }
                                break;
                            case 2:
                                for (int i = 0; i < snowX.length; ++i) {
                                    --snowX[i];
                                }
                                break;
                            case 3:
                                for (int i = 0; i < snowX.length; ++i) {
                                    ++snowX[i];
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A burst starts when MathUtil.chance(1, 100) succeeds and lasts 120
                        // paints, with burstMode 0 moving flakes down, 1 up, 2 left and 3 right.
                        nextBurstTimer = MathUtil.chance(1, 100) ? 120 : 0;
                        if (nextBurstTimer > 0) {
                            burstMode = MathUtil.nextRandom() % 4;
                        }
                    }

                    g.setColor(-1);

                    for (int i = 0; i < snowX.length; ++i) {
                        g.drawRect(snowX[i], snowY[i], snowSize[i], snowSize[i]);
                    }

                    // Adding 20 and taking the remainder by 19 adds 1 each paint, since 18 + 20 =
                    // 38 wraps to 0, so new drift comes once every 19 paints.
                    snowTick = (snowTick + 20) % 19;
                    if (snowTick == 0) {
                        // The flakes picked start at index start (0 to 9) and take every step-th
                        // one (1 to 10), so a step of 1 picks all flakes from start onward.
                        int start = MathUtil.nextRandom() % 10;
                        int step = MathUtil.nextRandom() % 10 + 1;

                        for (int i = start; i < snowX.length; i += step) {
                            snowDirLeft[i] = MathUtil.nextRandom() % 2 == 0;
                            snowSpeedX[i] = MathUtil.nextRandom() % 2 + snowSpeedMin;
                            snowSpeedY[i] = 1 + MathUtil.nextRandom() % 2;
                        }
                    }

                    for (int i = 0; i < snowX.length; ++i) {
                        snowY[i] += snowSpeedY[i];
                        snowX[i] = snowDirLeft[i] ? snowX[i] - snowSpeedX[i] : snowX[i] + snowSpeedX[i];
                        // Horizontal position wraps around the screen: with a width of 240, x = -3
                        // becomes 237.
                        snowX[i] = (snowX[i] + GameConfig.screenWidth) % GameConfig.screenWidth;
                        // A flake past the bottom restarts at the top with a new position, drift,
                        // speed and size; size is 1 when the remainder is 0 or less, else 0.
                        if (snowY[i] >= GameConfig.screenHeight) {
                            snowY[i] = 0;
                            snowX[i] = MathUtil.nextRandom() % GameConfig.screenWidth;
                            snowDirLeft[i] = MathUtil.nextRandom() % 2 == 0;
                            snowSpeedX[i] = MathUtil.nextRandom() % 2 + snowSpeedMin;
                            snowSpeedY[i] = 1 + MathUtil.nextRandom() % 2;
                            snowSize[i] = MathUtil.nextRandom() % 3 <= 0 ? 1 : 0;
                        }
                    }
                    break;
                case 3:
                    // Enough tiles are drawn to cover the screen plus one: a 240-wide screen with
                    // 64-wide tiles gives 240 / 64 + 1 = 4 columns, covering 256 pixels.
                    for (int col = 0;
                         col < GameConfig.screenWidth / bgTile.getWidth() + 1;
                         ++col) {
                        for (int row = 0;
                             row < GameConfig.screenHeight / bgTile.getHeight() + 1;
                             ++row) {
                            g.drawImage(bgTile, col * bgTile.getWidth(), row * bgTile.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    for (int i = 0; i < particleCount; ++i) {
                        // sprayUseB[i] true draws flakeImageA and false draws flakeImageB; the
                        // same image's width is used for the wrap tests below.
                        g.drawImage(sprayUseB[i] ? flakeImageA : flakeImageB, sprayX[i] - map.cameraX, sprayY[i] - map.cameraY, Graphics.TOP | Graphics.LEFT);
                        sprayX[i] += sprayDx[i];
                        // A flake leaving past either map edge re-enters at the other edge at a
                        // new random height within the map.
                        if (sprayX[i] > map.mapWidth) {
                            sprayX[i] = -(sprayUseB[i] ? flakeImageA.getWidth() : flakeImageB.getWidth());
                            sprayY[i] = MathUtil.randomInt(map.mapHeight);
                        } else if (sprayX[i] + (sprayUseB[i] ? flakeImageA.getWidth() : flakeImageB.getWidth()) < 0) {
                            sprayX[i] = map.mapWidth;
                            sprayY[i] = MathUtil.randomInt(map.mapHeight);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        if (hud != null && GameConfig.guideMode && hud.visible) {
            hud.paint(g);
            // The clip is reset to the full screen after the hud draws, so the later drawing isn't
            // cut by any clip the hud left set.
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }

        if (Debug.showBounds) {
            for (int i = 0; i < map.enemies.size(); ++i) {
                Enemy enemy = (Enemy) map.enemies.elementAt(i);
                g.setColor(-16776961);
                // Hit boxes are in map coordinates, so the camera offset is subtracted to draw
                // them on screen.
                g.drawRect(enemy.hitBox.x - map.cameraX, enemy.hitBox.y - map.cameraY, enemy.hitBox.width, enemy.hitBox.height);
            }
        }

        if (showTitle) {
            MenuScreen.drawOutlinedText(g, map.title, 0, 30, Graphics.TOP | Graphics.LEFT, 0, 16777215);
        }

        if (flashFrames > 0) {
            // The tile loops have no drawing body; only the counter runs down.
            for (int i = 0; i < flashFrames; ++i) {
                for (int row = 0; row < GameConfig.screenHeight / 80; ++row) {
                    for (int col = 0; col < GameConfig.screenWidth / 60; ++col) {
                    }
                }
            }

            --flashFrames;
        }

        // The menu label is drawn only while the dialog hub shows this game screen.
        if (Dialogs.instance.currentScreen == Dialogs.instance.gameScreen) {
            TextRenderer.drawLabel(g, "菜单", 0, GameConfig.screenHeight - 15, 0, 0);
        }

    }

    /**
     * Zeroes quest counts and event flags, then rebuilds through setupGame and relinks heroes with
     * the current index. setMainHero indexes heroes, so the array must exist from an earlier
     * setupGame when the newGame branch returns early.
     */
    public final void resetLevel() {
        for (int i = 0; i < GameConfig.quests.length; ++i) {
            GameConfig.quests[i].record.count = 0;
        }

        GameConfig.eventFlags.clear();
        BattleFlags.reset();
        setupGame();
        setMainHero(mainHeroIndex);
        GameConfig.elapsed = 0;
    }

    /**
     * Writes mainHeroIndex, then the map; load reads them back in that same order.
     */
    public final void save(StreamWriter out) {
        out.writeInt(mainHeroIndex);
        map.write(out);
    }

    public final void load(DataInputStream in) throws IOException {
        mainHeroIndex = in.readInt();
        // The hero chain is restored before the map loads, and it needs heroes already built by
        // setupGame.
        setMainHero(mainHeroIndex);
        if (map == null) {
            map = new GameMap(this);
        }

        map.load(in);
    }

    /**
     * Moves every hero by the same offset, so followers keep their places relative to the leader.
     */
    public final void shiftHeroes(int dx, int dy) {
        for (int i = 0; i < heroes.length; ++i) {
            heroes[i].moveBy(dx, dy);
        }

    }

    public final void setHeroesActive(boolean active) {
        for (int i = 0; i < heroes.length; ++i) {
            heroes[i].active = active;
        }

    }

    public final void dispose() {
        dialogs.stopAll();
        map.release();
    }

    public final void restart() {
        state = 0;
        map.resume();
    }

    /**
     * Zeroing these two timers removes two of the blocks on key input, so the main hero can act on
     * the next frame if the other conditions hold.
     */
    public final void clearHeroCooldowns() {
        for (int i = 0; i < heroes.length; ++i) {
            heroes[i].stunTimer = 0;
            heroes[i].hurtTimer = 0;
        }

    }

    /**
     * Opens the menu panel in mode 11 and saves with saveSlot set to 2, then sets saveSlot to 1,
     * not to whatever it held before.
     */
    public final void autoSave() {
        dialogs.show(dialogs.menuPanel, false, true, false);
        dialogs.menuPanel.open(11);
        GameConfig.saveSlot = 2;
        dialogs.saveManager.save(1);
        TaskManager.showMessage("已自动记录在第二存档", false);
        GameConfig.saveSlot = 1;
    }

    /**
     * usingMenu and map.menuOpen are cleared before the menu is closed and dropped, so the next
     * frame takes the normal gameplay path.
     */
    private void closeMenu(boolean cancel) {
        usingMenu = false;
        map.menuOpen = false;
        menu.close();
        menu = null;
    }
}
