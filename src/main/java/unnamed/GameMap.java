package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stage the heroes are on: its size and weather, its traps, and the monsters it sends in
 * waves. Once every wave is beaten the exit on the right leads to the next stage.
 */
public final class GameMap
{
	private static final String[] TITLES = new String[] { "青石镇", "雪岭", "迷雾林" };
	private static final int[] GROUNDS = new int[] { 4880960, 8425632, 2635304 };
	// Monster kinds of each wave, per stage.
	private static final int[][][] WAVES = new int[][][] { { { 0, 0 }, { 0, 1 } }, { { 0, 1, 1 }, { 2, 0 } }, { { 1, 2 }, { 2, 2 }, { 3 } } };
	// Trap positions, x then y, per stage.
	private static final int[][] TRAPS = new int[][] { { 300, 200 }, { 200, 160, 360, 400 }, { 160, 300, 300, 200, 420, 480 } };
	public GameLevel level;
	public ObjectList objects;
	public Vector enemies = new Vector();
	public int stage;
	public String title;
	public int mapWidth;
	public int mapHeight;
	public int cameraX;
	public int cameraY;
	public boolean spawning;
	public boolean cleared;
	public boolean menuOpen;
	public int wave;
	// A hit shakes the view while shakeTimer runs down from 100; comboCount counts the hits
	// until it reaches 0.
	public boolean shakeLeft;
	public int shakeTimer;
	public int comboCount;

	public GameMap(final GameLevel level) {
		this.level = level;
		this.enter(0);
	}

	/**
	 * Sets up the stage: everything but the heroes leaves the map, the heroes go to its left
	 * side, and the level gets the stage's weather.
	 */
	public void enter(final int stage) {
		this.stage = stage;
		this.title = TITLES[stage];
		this.mapWidth = 480;
		this.mapHeight = 480 + 80 * stage;
		this.wave = 0;
		this.cleared = false;
		this.spawning = false;
		if (this.objects != null) {
			for (PathRequest node = this.objects.first; node != null; node = node.next) {
				if (!(node instanceof Player)) {
					this.objects.remove(node);
				}
			}
		}
		else {
			this.objects = new ObjectList();
		}
		this.enemies.removeAllElements();
		this.level.monsters.removeAllElements();
		this.level.projectiles.removeAllElements();
		this.level.floatingLabels.removeAllElements();
		this.level.drops.removeAllElements();
		this.level.pendingSkills = 0;
		for (int i = 0; i < TRAPS[stage].length; i += 2) {
			new Enemy(this, TRAPS[stage][i], TRAPS[stage][i + 1]);
		}
		if (this.level.heroes != null) {
			for (int i = 0; i < this.level.heroes.length; ++i) {
				this.level.heroes[i].x = 40;
				this.level.heroes[i].y = this.mapHeight / 2;
			}
		}
		GameConfig.battleActive = !GameConfig.guideMode;
		this.level.effectMode = stage + 1;
		final int count = 30;
		this.level.particleCount = count;
		if (stage == 0) {
			// Rain: streaks 8 to 19 long, slanting 0.4 of their length.
			this.level.particleMinDist = 8;
			this.level.particleRange = 12;
			this.level.particleSpread = 4;
			this.level.particleX = new int[count];
			this.level.particleY = new int[count];
			this.level.particleLife = new int[count];
		}
		else if (stage == 1) {
			this.level.snowSpeedMin = 0;
			this.level.snowX = new int[count];
			this.level.snowY = new int[count];
			this.level.snowSpeedX = new int[count];
			this.level.snowSpeedY = new int[count];
			this.level.snowSize = new int[count];
			this.level.snowDirLeft = new boolean[count];
			for (int i = 0; i < count; ++i) {
				this.level.snowX[i] = MathUtil.randomInt(GameConfig.screenWidth);
				this.level.snowY[i] = MathUtil.randomInt(GameConfig.screenHeight);
				this.level.snowSpeedY[i] = 1;
			}
		}
		else {
			// Fog over the screen, and leaves blowing across the map.
			this.level.bgTile = MathUtil.loadImage("/fog");
			this.level.flakeImageA = MathUtil.loadImage("/leaf_a");
			this.level.flakeImageB = MathUtil.loadImage("/leaf_b");
			this.level.sprayX = new int[count];
			this.level.sprayY = new int[count];
			this.level.sprayUseB = new boolean[count];
			this.level.sprayDx = new int[count];
			for (int i = 0; i < count; ++i) {
				this.level.sprayX[i] = MathUtil.randomInt(this.mapWidth);
				this.level.sprayY[i] = MathUtil.randomInt(this.mapHeight);
				this.level.sprayUseB[i] = i % 2 == 0;
				this.level.sprayDx[i] = 1 + i % 3;
			}
		}
	}

	public void startSpawn() {
		this.spawning = true;
		this.level.spawnDelay = 40;
	}

	public void stopSpawn() {
		this.spawning = false;
	}

	/**
	 * While spawning, sends the next wave once the delay has run out; after the last wave is
	 * beaten the stage is cleared and its exit opens.
	 */
	public void updateSpawn() {
		if (!this.spawning || this.cleared) {
			return;
		}
		if (this.wave >= WAVES[this.stage].length) {
			this.cleared = true;
			TaskManager.show("怪物已清除，前往右边的出口", true);
		}
		else if (--this.level.spawnDelay <= 0) {
			final int[] kinds = WAVES[this.stage][this.wave++];
			final Player hero = this.level.mainHero();
			for (int i = 0; i < kinds.length; ++i) {
				final int x = hero.x < this.mapWidth / 2 ? this.mapWidth - 40 - 30 * i : 40 + 30 * i;
				this.level.monsters.addElement(new Skill(this, kinds[i], x, 60 + MathUtil.randomInt(this.mapHeight - 80)));
				++this.level.pendingSkills;
			}
			this.level.addMessage("第" + this.wave + "波怪物来袭");
		}
	}

	/**
	 * The hero at the exit of a cleared stage goes on to the next, and the game is saved.
	 */
	public void handleExit(final PathRequest hero) {
		this.enter((this.stage + 1) % TITLES.length);
		this.level.autoSave();
	}

	public void removeMonster(final Skill skill) {
		this.objects.remove(skill);
		this.level.monsters.removeElement(skill);
	}

	public void addLabel(final FloatingText label) {
		this.objects.add(label);
		this.level.floatingLabels.addElement(label);
	}

	/**
	 * Draws the ground, the exit, the objects and drops seen from the camera, which follows the
	 * hero; with hud, also the hero's bars and potions.
	 */
	public void draw(final Graphics g, final int x, final int y, final boolean hud) {
		final Player hero = this.level.mainHero();
		this.cameraX = Math.max(0, Math.min(this.mapWidth - GameConfig.screenWidth, hero.x - GameConfig.screenWidth / 2));
		this.cameraY = Math.max(0, Math.min(this.mapHeight - GameConfig.screenHeight, hero.y - GameConfig.screenHeight / 2));
		int viewX = this.cameraX - x;
		if (this.shakeTimer > 0) {
			this.shakeTimer -= 4;
			viewX += this.shakeTimer > 80 ? (this.shakeLeft ? 2 : -2) : 0;
			this.shakeLeft = !this.shakeLeft;
			if (this.shakeTimer <= 0) {
				this.comboCount = 0;
			}
		}
		final int viewY = this.cameraY - y;
		g.setColor(GROUNDS[this.stage]);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(GROUNDS[this.stage] - 1052688);
		for (int i = -viewX % 40; i < GameConfig.screenWidth; i += 40) {
			g.drawLine(i, 0, i, GameConfig.screenHeight);
		}
		for (int i = -viewY % 40; i < GameConfig.screenHeight; i += 40) {
			g.drawLine(0, i, GameConfig.screenWidth, i);
		}
		if (this.cleared) {
			g.setColor(16776960);
			g.fillRect(this.mapWidth - 40 - viewX, 48 - viewY, 40, this.mapHeight - 48);
			g.setColor(0);
			g.setFont(GameConfig.font);
			g.drawString("出口", this.mapWidth - 20 - viewX, this.mapHeight / 2 - viewY, Graphics.TOP | Graphics.HCENTER);
		}
		for (PathRequest node = this.objects.first; node != null; node = node.next) {
			if (node.isVisibleIn(this.cameraX, this.cameraY, GameConfig.screenWidth, GameConfig.screenHeight)) {
				node.paint(g, viewX, viewY);
			}
		}
		for (int i = 0; i < this.level.drops.size(); ++i) {
			((Drop) this.level.drops.elementAt(i)).paint(g, viewX, viewY);
		}
		if (hud) {
			final StatBar stats = GameConfig.playerStats;
			g.setColor(0);
			g.fillRect(GameConfig.screenWidth - 102, 2, 100, 14);
			g.setColor(16711680);
			g.fillRect(GameConfig.screenWidth - 101, 3, 98 * stats.get(1) / stats.get(7), 5);
			g.setColor(4235519);
			g.fillRect(GameConfig.screenWidth - 101, 10, 98 * stats.get(2) / stats.get(8), 5);
			g.setFont(GameConfig.font);
			MenuScreen.drawOutlinedText(g, stats.get(1) + "/" + stats.get(7), GameConfig.screenWidth - 2, 16, Graphics.TOP | Graphics.RIGHT, 0, 16777215);
			MenuScreen.drawOutlinedText(g, "*" + GameConfig.inventory.count(GameConfig.hpPotion) + " #" + GameConfig.inventory.count(GameConfig.energyPotion), GameConfig.screenWidth - 2, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0, 16777215);
			if (this.comboCount > 1) {
				MenuScreen.drawOutlinedText(g, this.comboCount + "连击", GameConfig.screenWidth - 2, 60, Graphics.TOP | Graphics.RIGHT, 0, 16766720);
			}
		}
	}

	/**
	 * The stage and the main hero's position.
	 */
	public void write(final StreamWriter out) {
		out.writeInt(this.stage);
		out.writeInt(this.level.mainHero().x);
		out.writeInt(this.level.mainHero().y);
	}

	public void load(final DataInputStream in) throws IOException {
		this.enter(in.readInt());
		this.level.mainHero().x = in.readInt();
		this.level.mainHero().y = in.readInt();
	}

	/**
	 * Releases the animations of all objects.
	 */
	public void release() {
		while (this.objects.first != null) {
			this.objects.remove(this.objects.first);
		}
	}

	public void resume() {
		this.menuOpen = false;
	}
}
