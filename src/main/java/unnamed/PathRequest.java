package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An actor of the map: a position at its feet, a direction (0 down, 1 up, 2 left, 3 right), an
 * action (0 standing, 1 walking, 2 and up playing once, 11 dead) and the animation it plays.
 */
public class PathRequest extends GameObject
{
	public int id;
	public int x;
	public int y;
	public int direction;
	public int action;
	public int mode;
	public int speed = 4;
	// Damage this actor deals.
	public int power;
	public int hurtTimer;
	public int stunTimer;
	public boolean atExit;
	public boolean controllable = true;
	public PathRequest next;
	public PathRequest leader;
	public AnimPlayer anim;
	public GameMap map;

	/**
	 * 0 leads, 4 follows the leader.
	 */
	public void setMode(final int mode) {
		this.mode = mode;
	}

	public boolean isBusy() {
		return this.action >= 2 && this.action != 11 && !this.anim.isStopped();
	}

	public boolean isDead() {
		return this.action == 11;
	}

	public boolean isReady() {
		return this.active;
	}

	public void moveUp(final GameMap map, final boolean run) {
		this.walk(map, 1, 0, run ? -2 * this.speed : -this.speed);
	}

	public void moveDown(final GameMap map, final boolean run) {
		this.walk(map, 0, 0, run ? 2 * this.speed : this.speed);
	}

	public void moveLeft(final GameMap map, final boolean run) {
		this.walk(map, 2, run ? -2 * this.speed : -this.speed, 0);
	}

	public void moveRight(final GameMap map, final boolean run) {
		this.walk(map, 3, run ? 2 * this.speed : this.speed, 0);
	}

	private void walk(final GameMap map, final int direction, final int dx, final int dy) {
		this.direction = direction;
		this.moveBy(dx, dy);
		this.setAction(1, 1);
	}

	/**
	 * Moves, kept inside the map.
	 */
	public void moveBy(final int dx, final int dy) {
		this.x = Math.max(12, Math.min(this.map.mapWidth - 12, this.x + dx));
		this.y = Math.max(48, Math.min(this.map.mapHeight - 4, this.y + dy));
	}

	/**
	 * Starts the sequence for the action, unless it already runs.
	 */
	public final void setAction(final int action, final int sequence) {
		if (this.action != action || this.anim.sequence != sequence) {
			this.action = action;
			this.anim.setLooping(0);
			this.anim.setSequence(sequence);
		}
	}

	public void attack() {
	}

	public void castSkill(final int index) {
	}

	/**
	 * One tick of the animation: standing and walking loop, the rest play once.
	 */
	public void update(final GameMap map) {
		if (this.anim != null) {
			this.anim.play(this.anim.sequence, this.action >= 2 ? 1 : 0);
		}
	}

	public void updateSpecial(final GameMap map) {
		this.update(map);
	}

	public boolean isVisibleIn(final int x, final int y, final int width, final int height) {
		return this.x > x - 64 && this.x < x + width + 64 && this.y > y - 32 && this.y < y + height + 96;
	}

	/**
	 * Whether a box of typeA of this frame meets a box of typeB of the other's; facing left
	 * mirrors the boxes.
	 */
	public boolean collides(final PathRequest other, final int typeA, final int typeB) {
		return this.anim != null && other.anim != null && AnimPlayer.collides(this.anim.currentFrame().boxes, this.x, this.y, typeA, other.anim.currentFrame().boxes, other.x, other.y, typeB, this.direction == 2 ? 1 : 0, other.direction == 2 ? 1 : 0);
	}

	/**
	 * The direction from (x, y) to the target in degrees, 0 to the right and 90 up.
	 */
	public int angleTo(final int x, final int y, final PathRequest target) {
		return ((int) Math.toDegrees(Math.atan2(y - target.y, target.x - x)) + 360) % 360;
	}

	public boolean isNear(final PathRequest target, final int distance) {
		return Math.abs(target.x - this.x) < distance && Math.abs(target.y - this.y) < distance;
	}

	public void paint(final Graphics g, final int cameraX, final int cameraY) {
		if (this.anim != null) {
			this.anim.paint(g, this.x - cameraX, this.y - cameraY);
		}
	}
}
