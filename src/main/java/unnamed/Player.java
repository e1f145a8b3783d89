package unnamed;

/**
 * The hero: walks, strikes in a combo of four moves, casts skills and takes hits. Its numbers are
 * GameConfig.playerStats.
 */
public final class Player extends PathRequest
{
	// The skill's flight direction for each facing.
	private static final int[] ANGLES = new int[] { 270, 90, 180, 0 };
	public String name;
	public AStarPathFinder controller;
	public StatBar stats;
	// Which of the four combo moves is playing.
	public boolean slashing;
	public boolean thrusting;
	public boolean sweeping;
	public boolean smashing;
	private int combo;
	private int comboTimer;
	private int lastX;
	private int lastY;

	public Player(final int id, final String name, final AStarPathFinder controller, final GameMap map) {
		this.id = id;
		this.name = name == null ? "英雄" : name;
		this.controller = controller;
		this.map = map;
		this.stats = GameConfig.playerStats;
		this.anim = new AnimPlayer("/hero");
		this.x = 40;
		this.y = map.mapHeight / 2;
		map.objects.add(this);
	}

	public boolean isAlive() {
		return !this.isDead() && this.stats.hp > 0;
	}

	public void face(final int direction) {
		this.direction = direction;
	}

	/**
	 * A press within 20 frames of the last starts the next move: slash, thrust, sweep, smash.
	 */
	public void attack() {
		this.combo = this.comboTimer > 0 ? (this.combo + 1) % 4 : 0;
		this.comboTimer = 20;
		this.slashing = this.combo == 0;
		this.thrusting = this.combo == 1;
		this.sweeping = this.combo == 2;
		this.smashing = this.combo == 3;
		this.setAction(2 + this.combo, 2 + this.combo);
	}

	/**
	 * Every skill strikes all around; the skills on odd indexes also send a shot ahead.
	 */
	public void castSkill(final int index) {
		this.setAction(12, 8);
		if (index % 2 == 1) {
			new Projectile(this.map, this, 0, 0, ANGLES[this.direction]);
		}
		this.map.level.addMessage(GameConfig.skillDefs[index].name);
	}

	/**
	 * Loses the source's power in hp and is pushed by (dx, dy); dy 100 knocks the hero down
	 * instead. At hp 0 the hero dies and the level shows its game-over overlay.
	 */
	public void takeHit(final int dx, int dy, final PathRequest source) {
		if (!this.isAlive() || this.hurtTimer > 0) {
			return;
		}
		this.stats.hp -= source.power;
		if (dy == 100) {
			this.stunTimer = 10;
			dy = 0;
		}
		this.moveBy(dx, dy);
		this.hurtTimer = 10;
		this.slashing = this.thrusting = this.sweeping = this.smashing = false;
		if (this.stats.hp > 0) {
			this.setAction(10, 6);
			return;
		}
		this.stats.hp = 0;
		this.setAction(11, 7);
		this.map.level.state = 1;
	}

	public void update(final GameMap map) {
		if (this.hurtTimer > 0) {
			--this.hurtTimer;
		}
		if (this.stunTimer > 0) {
			--this.stunTimer;
		}
		if (this.comboTimer > 0) {
			--this.comboTimer;
		}
		this.power = 20 + this.stats.get(0) / 2;
		super.update(map);
		// A move that has played out, or a walk with no step this frame, turns back to standing.
		if ((this.action >= 2 && this.action != 11 && this.anim.isStopped()) || (this.action == 1 && this.x == this.lastX && this.y == this.lastY)) {
			this.slashing = this.thrusting = this.sweeping = this.smashing = false;
			this.setAction(0, 0);
		}
		this.lastX = this.x;
		this.lastY = this.y;
		this.atExit = map.cleared && this.x >= map.mapWidth - 40;
	}
}
