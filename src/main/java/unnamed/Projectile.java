package unnamed;

/**
 * A shot flying along angle (degrees, 0 right, 90 up). Owner 0 is the hero's and hits monsters,
 * owner 1 a monster's and hits the hero. Kinds 0 to 4 look and push differently.
 */
public final class Projectile extends PathRequest
{
	public int owner;
	public int kind;
	public int angle;
	public boolean expired;
	private int life = 40;
	private final PathRequest shooter;

	public Projectile(final GameMap map, final PathRequest shooter, final int owner, final int kind, final int angle) {
		this.map = map;
		this.shooter = shooter;
		this.owner = owner;
		this.kind = kind;
		this.angle = (angle + 360) % 360;
		this.x = shooter.x;
		this.y = shooter.y;
		this.power = owner == 0 ? shooter.power * 2 : shooter.power;
		this.speed = 6;
		this.anim = new AnimPlayer("/shot");
		this.anim.setSequence(kind);
		map.objects.add(this);
		map.level.projectiles.addElement(this);
	}

	public void update(final GameMap map) {
		this.x += this.speed * TrigTables.cos[this.angle / 5] / 1000;
		this.y -= this.speed * TrigTables.sin[this.angle / 5] / 1000;
		if (--this.life <= 0) {
			this.expired = true;
		}
		super.update(map);
	}

	/**
	 * Who fired it; the damage is its power.
	 */
	public PathRequest source() {
		return this.shooter;
	}

	public void setLife(final int life) {
		this.life = life;
	}
}
