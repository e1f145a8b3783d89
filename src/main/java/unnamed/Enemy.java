package unnamed;

/**
 * A trap on the ground: it hurts the hero who steps into its hitBox.
 */
public final class Enemy extends PathRequest
{
	// Map coordinates.
	public Bounds hitBox;

	public Enemy(final GameMap map, final int x, final int y) {
		this.id = -600;
		this.map = map;
		this.x = x;
		this.y = y;
		this.power = 30;
		this.anim = new AnimPlayer("/trap");
		final Bounds bounds = this.anim.firstBounds(0);
		this.hitBox = new Bounds(x + bounds.x, y + bounds.y, bounds.width, bounds.height);
		map.objects.add(this);
		map.enemies.addElement(this);
	}

	/**
	 * Hurts the hero whose feet are inside, pushing it out; true when it did.
	 */
	public boolean tryAttack(final GameLevel level) {
		final Player hero = level.mainHero();
		if (hero.hurtTimer > 0 || !MathUtil.intersects(this.hitBox.x, this.hitBox.y, this.hitBox.width, this.hitBox.height, hero.x - 8, hero.y - 6, 16, 6)) {
			return false;
		}
		hero.takeHit(hero.x < this.x ? -24 : 24, 0, this);
		return true;
	}
}
