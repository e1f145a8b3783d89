package unnamed;

/**
 * A monster. Kinds: 0 a fighter, 1 an archer, 2 a mage, 3 the boss, whose skill charges up and
 * then fires all around. It chases the hero, strikes with the boxes of its attack, and leaves a
 * drop when beaten.
 */
public final class Skill extends PathRequest
{
	// hp, power, speed and rank of each kind.
	private static final int[][] KINDS = new int[][] { { 60, 15, 2, 1 }, { 50, 12, 1, 2 }, { 120, 25, 2, 4 }, { 600, 40, 2, 9 } };
	private static final int[] DROPS = new int[] { 1, 1, 3, 4 };
	public int kind;
	public int rank;
	public int hp;
	public boolean boss;
	public boolean dead;
	public SkillData activeSkill;
	private boolean paused;
	private int cooldown;

	public Skill(final GameMap map, final int kind, final int x, final int y) {
		this.map = map;
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.hp = KINDS[kind][0];
		this.power = KINDS[kind][1];
		this.speed = KINDS[kind][2];
		this.rank = KINDS[kind][3];
		this.boss = kind == 3;
		if (this.boss) {
			this.activeSkill = new SkillData("魔王怒焰", 0, 100);
		}
		this.anim = new AnimPlayer("/mon" + kind);
		map.objects.add(this);
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	public void think() {
		if (this.paused) {
			return;
		}
		if (this.hurtTimer > 0) {
			--this.hurtTimer;
		}
		if (this.cooldown > 0) {
			--this.cooldown;
		}
		// The animation itself advances with the other map objects in GameLevel.updateHeroes.
		if (this.action == 11) {
			if (this.anim.isStopped()) {
				this.die();
			}
			return;
		}
		if (this.action >= 2) {
			if (!this.anim.isStopped()) {
				return;
			}
			this.setAction(0, 0);
		}
		final Player hero = this.map.level.mainHero();
		final int dx = hero.x - this.x;
		final int dy = hero.y - this.y;
		if (!hero.isAlive()) {
			this.setAction(0, 0);
		}
		else if (this.boss && ++this.activeSkill.charge >= this.activeSkill.cooldown) {
			this.activeSkill.charge = 0;
			for (int angle = 0; angle < 360; angle += 45) {
				new Projectile(this.map, this, 1, 4, angle);
			}
			this.map.level.addMessage(this.activeSkill.name);
		}
		else if (this.cooldown == 0 && (this.kind == 1 || this.kind == 2) && Math.abs(dx) < 150 && Math.abs(dy) < 100) {
			new Projectile(this.map, this, 1, this.kind == 1 ? MathUtil.randomInt(2) : 2 + MathUtil.randomInt(2), this.angleTo(this.x, this.y, hero));
			this.cooldown = 60;
		}
		else if (this.cooldown == 0 && Math.abs(dx) < 40 && Math.abs(dy) < 14) {
			this.direction = dx < 0 ? 2 : 3;
			this.setAction(2, 2);
			this.cooldown = 30;
		}
		else if (Math.abs(dx) > 30) {
			if (dx < 0) {
				this.moveLeft(this.map, false);
			}
			else {
				this.moveRight(this.map, false);
			}
		}
		else if (Math.abs(dy) > 6) {
			if (dy < 0) {
				this.moveUp(this.map, false);
			}
			else {
				this.moveDown(this.map, false);
			}
		}
		else {
			this.setAction(0, 0);
		}
	}

	/**
	 * Loses the attacker's power in hp and is pushed along direction, far when force is 100. A
	 * monster is hit at most once in 8 frames.
	 */
	public void receiveAttack(final int direction, final int force, final PathRequest attacker) {
		if (this.hurtTimer > 0 || this.action == 11) {
			return;
		}
		this.hp -= attacker.power;
		this.hurtTimer = 8;
		final int push = force == 100 ? 24 : 8;
		this.moveBy(direction == 2 ? -push : direction == 3 ? push : 0, direction == 0 ? push : direction == 1 ? -push : 0);
		if (this.hp <= 0) {
			this.setAction(11, 4);
		}
		else {
			this.setAction(10, 3);
		}
	}

	/**
	 * Leaves the map with a drop, and counts for the accepted tasks.
	 */
	private void die() {
		this.dead = true;
		this.map.objects.remove(this);
		this.map.level.drops.addElement(new Drop(this.map.level.mainHero(), new ItemData(this.boss ? 2 : DROPS[MathUtil.randomInt(DROPS.length)]), this.x, this.y));
		++this.map.level.killCount;
		for (int i = 0; i < GameConfig.quests.length; ++i) {
			final Task task = GameConfig.quests[i];
			if (task.accepted == 1 && task.status == 0 && ++task.record.count >= task.target) {
				task.status = 1;
				TaskManager.show("任务完成：" + task.description, true);
			}
		}
	}
}
