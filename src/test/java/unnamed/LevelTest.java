/*
 * Plays a level through Steps, which builds a fresh Dialogs before each test and advances it one
 * tick and one paint per frame. Tests send key codes, count frames, then check state on the level
 * and in GameConfig's static fields. Because those fields are static, each test first sets the
 * cooldowns, energy, bindings or save flags it relies on. Most tests start from play(), which ends
 * the guide; the first test walks through the guide key by key.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelTest extends Steps
{
	@Test
	public void guideAsksForEachKeyThenStartsTheGameWithItsHero() {
		this.dialogs.newGame();
		final GameLevel level = this.dialogs.gameScreen;
		final Player hero = level.mainHero();
		// One frame first, because the level's first update only starts play; the rise is measured
		// from the y after it.
		this.frames(1);
		final int y = hero.y;
		this.press(Canvas.KEY_NUM2);
		assertTrue(hero.y < y);
		// Key code -6 moves the guide's hud on to step 1.
		this.press(-6);
		assertEquals(1, GameLevel.hud.step);
		// The remaining guide keys in order, each followed by 15 frames; the final -6 closes the
		// guide.
		final int[] keys = new int[] { Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM1, -6 };
		for (int i = 0; i < keys.length; ++i) {
			this.press(keys[i]);
			this.frames(15);
		}
		assertFalse(GameConfig.guideMode);
		assertNull(GameLevel.hud);
		assertSame(hero, level.mainHero());
		assertEquals(-1, GameConfig.skillBindings[0]);
		assertTrue(GameConfig.battleActive);
		level.setHeroesActive(false);
		assertFalse(hero.active);
		level.setHeroesActive(true);
		assertTrue(hero.active);
	}

	@Test
	public void potionRestoresUpToTheCapAndIsUsedUp() {
		final GameLevel level = this.play();
		final StatBar stats = GameConfig.playerStats;
		// Leaves hp 50 below the cap get(7), so a full restore shows as hp equal to the cap.
		stats.hp = stats.get(7) - 50;
		final int potions = GameConfig.inventory.count(1);
		this.press(Canvas.KEY_STAR);
		assertEquals(stats.get(7), stats.hp);
		assertEquals(potions - 1, GameConfig.inventory.count(1));
		assertEquals(1, level.floatingLabels.size());
		// The potion waits out its cooldown.
		stats.hp -= 50;
		this.press(Canvas.KEY_STAR);
		assertEquals(potions - 1, GameConfig.inventory.count(1));
		// 20 frames outlast the cooldown, so the third press uses a second potion.
		this.frames(20);
		this.press(Canvas.KEY_STAR);
		assertEquals(potions - 2, GameConfig.inventory.count(1));

		// The last potion of a name clears the key's selection.
		while (GameConfig.inventory.count(1) > 1) {
			// Removes potions of id 1 until one is left, so the next press uses the last one.
			GameConfig.inventory.removeItem(new ItemData(1));
		}
		stats.hp -= 50;
		this.frames(20);
		this.press(Canvas.KEY_STAR);
		assertEquals(-1, GameConfig.hpPotion);

		// The pound key does the same for energy, capped by get(8).
		stats.energy = stats.get(8) - 10;
		this.press(Canvas.KEY_POUND);
		assertEquals(stats.get(8), stats.energy);
	}

	@Test
	public void skillsCostEnergyAndWaitForTheirCooldown() {
		this.dialogs.newGame();
		final StatBar stats = GameConfig.playerStats;
		final SkillData skill = GameConfig.skillDefs[GameConfig.skillBindings[0]];
		// Zeroes the cooldown so the first press is not blocked.
		GameConfig.cooldowns[GameConfig.skillBindings[0]] = 0;
		// Energy of cost plus 5 leaves exactly 5 after one cast; for example, cost 30 gives 35,
		// then 5.
		stats.energy = skill.cost + 5;
		this.press(Canvas.KEY_NUM1);
		assertEquals(5, stats.energy);
		assertEquals(12, this.dialogs.gameScreen.mainHero().action);
		this.frames(20);
		stats.energy = skill.cost;
		// Still cooling down after 20 frames, so the press costs nothing.
		this.press(Canvas.KEY_NUM1);
		assertEquals(skill.cost, stats.energy);
		// After the full cooldown, energy one short of the cost blocks the cast and posts the
		// shortage notice.
		this.frames(skill.cooldown);
		stats.energy = skill.cost - 1;
		this.press(Canvas.KEY_NUM1);
		assertEquals(skill.cost - 1, stats.energy);
		assertEquals("怒气不足", TaskManager.notice);

		// Holding a skill key with nothing bound lets the frame go on: cooldowns still tick.
		final int[] skillKeys = new int[] { Canvas.KEY_NUM1, Canvas.KEY_NUM9 };
		// With slots 0 and 3 unbound, keys 1 and 9 have nothing to cast.
		GameConfig.skillBindings[0] = -1;
		GameConfig.skillBindings[3] = -1;
		for (int i = 0; i < skillKeys.length; ++i) {
			// Each of the 3 held frames takes one tick off cooldown 4, so 10 becomes 7.
			GameConfig.cooldowns[4] = 10;
			this.dialogs.keyPressed(skillKeys[i]);
			this.frames(3);
			this.dialogs.keyReleased(skillKeys[i]);
			assertEquals(7, GameConfig.cooldowns[4]);
		}
	}

	@Test
	public void monstersComeInWavesFallToAttacksAndLeaveDropsThatAreCollected() {
		final GameLevel level = this.play();
		final Player hero = level.mainHero();
		// The notice of the guide's end shows for 40 frames, then the first wave takes 40.
		this.frames(78);
		assertEquals(0, level.monsters.size());
		this.frames(2);
		assertEquals(2, level.monsters.size());
		assertEquals(2, level.pendingSkills);
		final int items = GameConfig.inventory.items.size();
		String dropped = null;
		// Up to 600 attack presses of 2 frames each, stopping at wave 2; before each press the
		// hero is put 20 to the left of the first monster with direction 3.
		for (int i = 0; i < 600 && level.map.wave < 2; ++i) {
			if (level.monsters.size() > 0) {
				final Skill monster = (Skill) level.monsters.elementAt(0);
				hero.x = monster.x - 20;
				hero.y = monster.y;
				hero.direction = 3;
			}
			// Keeps the name of the first drop seen, since collected drops leave the list.
			if (dropped == null && level.drops.size() > 0) {
				dropped = ((Drop) level.drops.elementAt(0)).item.name;
			}
			this.press(Canvas.KEY_NUM5);
		}
		assertEquals(2, level.map.wave);
		assertTrue(hero.isAlive());
		// A landed drop comes only to a hero within 240, so the hero steps near each one left far off.
		for (int i = 0; i < 60; ++i) {
			final Drop drop = level.drops.size() > 0 ? (Drop) level.drops.elementAt(0) : null;
			// A landed drop out of reach gets the hero placed 100 to its left, inside the 240
			// range.
			if (drop != null && drop.landed && !drop.isNear(hero, 240)) {
				hero.x = drop.x - 100;
				hero.y = drop.y;
			}
			this.frames(1);
		}
		assertEquals(0, level.drops.size());
		assertNotNull(dropped);
		// The count check is waived when the recorded drop was named 金钱.
		assertTrue(GameConfig.inventory.items.size() > items || dropped.equals("金钱"));

		// A bounce that ends on the ground with no speed left lands too.
		final Drop resting = new Drop(hero, new ItemData(1), hero.x + 100, hero.y);
		// Height 1, falling at speed 1, reaches the ground within one frame.
		resting.height = 1;
		resting.velocityZ = -1;
		level.drops.addElement(resting);
		this.frames(1);
		assertTrue(resting.landed);
	}

	@Test
	public void aSkillStrikesMonstersAroundAndItsShotHitsOneAhead() {
		final GameLevel level = this.play();
		final Player hero = level.mainHero();
		// Binds skill 1 to slot 1, which key 3 casts, with its cooldown cleared and energy full.
		GameConfig.skillBindings[1] = 1;
		GameConfig.cooldowns[1] = 0;
		GameConfig.playerStats.energy = GameConfig.playerStats.get(8);
		hero.x = 200;
		hero.direction = 3;
		// The strike reaches the monster behind, the shot flies ahead to the far one.
		final Skill behind = new Skill(level.map, 2, hero.x - 40, hero.y);
		final Skill far = new Skill(level.map, 2, hero.x + 150, hero.y);
		level.monsters.addElement(behind);
		level.monsters.addElement(far);
		this.press(Canvas.KEY_NUM3);
		this.frames(25);
		assertEquals(120 - hero.power, behind.hp);
		assertEquals(120 - 2 * hero.power, far.hp);
	}

	@Test
	public void shotsAndTrapsHurtTheHeroAndDyingLeadsBackToTheTitle() {
		final GameLevel level = this.play();
		final Player hero = level.mainHero();
		final Skill archer = new Skill(level.map, 1, hero.x + 40, hero.y);
		// Building the shot puts it in flight; within 10 frames it hits once for archer.power and
		// leaves level.projectiles.
		final Projectile shot = new Projectile(level.map, archer, 1, 0, 180);
		final int hp = hero.stats.hp;
		this.frames(10);
		assertEquals(hp - archer.power, hero.stats.hp);
		assertFalse(level.projectiles.contains(shot));

		final Enemy trap = (Enemy) level.map.enemies.elementAt(0);
		this.frames(10);
		// The hero stands 2 to the right of the map's first enemy with hp equal to its power, so
		// one touch kills; the hit throws the hero to trap.x + 26.
		hero.x = trap.x + 2;
		hero.y = trap.y;
		hero.stats.hp = trap.power;
		this.frames(1);
		assertEquals(trap.x + 26, hero.x);
		// The level moves to state 1 on death; key 5 then goes to the title and drops gameScreen.
		assertEquals(1, level.state);
		this.press(Canvas.KEY_NUM5);
		this.frames(1);
		assertTrue(this.dialogs.currentScreen instanceof MainMenuScreen);
		assertNull(this.dialogs.gameScreen);
	}

	@Test
	public void theExitOfAClearedStageLeadsOnWithItsWeatherAndSavesTheGame() {
		final GameLevel level = this.play();
		final Player hero = level.mainHero();
		for (int stage = 1; stage <= 3; ++stage) {
			level.map.cleared = true;
			// Standing 20 short of the right edge of a cleared map takes the hero through the exit
			// within 2 frames.
			hero.x = level.map.mapWidth - 20;
			this.frames(2);
			// Stages run 1, 2, then wrap to 0, and effectMode follows as 2, 3, 1.
			assertEquals(stage % 3, level.map.stage);
			assertEquals(stage % 3 + 1, level.effectMode);
			assertSame(this.dialogs.menuPanel, this.dialogs.currentScreen);
			// The move saves into slot 2 under the new map's title and shows the menu panel until
			// -7.
			assertEquals(level.map.title, GameConfig.saveTitles[2]);
			this.press(-7);
			assertSame(level, this.dialogs.currentScreen);
			this.frames(5);
		}
	}

	@Test
	public void menuAcceptsTasksAndASavedGameContinuesWhereItWasLeft() {
		final GameLevel level = this.play();
		// Resets quest 0 so that accepting it shows as a change from 0 to 1.
		GameConfig.quests[0].accepted = 0;
		this.press(Canvas.KEY_NUM0);
		assertEquals(16, this.dialogs.menuPanel.page);
		this.press(Canvas.KEY_NUM5);
		assertEquals(1, GameConfig.quests[0].accepted);
		assertEquals("接收任务：击败五只怪物", TaskManager.notice);
		this.press(-7);
		assertSame(level, this.dialogs.currentScreen);

		// Moves to stage 1 and places the hero at 123, 234, so the load can be checked against
		// these values.
		level.map.enter(1);
		level.mainHero().x = 123;
		level.mainHero().y = 234;
		// -6 opens the menu; two steps down and key 5 reach page 11, where key 5 saves.
		this.press(-6);
		this.press(Canvas.KEY_NUM8);
		this.press(Canvas.KEY_NUM8);
		this.press(Canvas.KEY_NUM5);
		assertEquals(11, this.dialogs.menuPanel.page);
		this.press(Canvas.KEY_NUM5);

		// Clearing saveUsed and rebuilding Dialogs shows that the title reads slot 0's flag back
		// from storage.
		GameConfig.saveUsed = new boolean[3];
		this.build();
		final MenuScreen menu = this.title();
		assertTrue(GameConfig.saveUsed[0]);
		// Slot 1 and two presses of key 5 load save 0; one frame later the level is current.
		menu.selectedSlot = 1;
		this.press(Canvas.KEY_NUM5);
		this.press(Canvas.KEY_NUM5);
		this.frames(1);
		final GameLevel loaded = this.dialogs.gameScreen;
		assertSame(loaded, this.dialogs.currentScreen);
		assertEquals(1, loaded.map.stage);
		assertEquals(123, loaded.mainHero().x);
		assertEquals(234, loaded.mainHero().y);
		assertEquals(1, GameConfig.quests[0].accepted);
	}
}
