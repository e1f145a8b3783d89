package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item a monster left. GameLevel bounces it until it lands, then draws it to the target, which
 * collects it. posX and posY are in thousandths of a pixel; height is above the ground.
 */
public final class Drop extends PathRequest
{
	public ItemData item;
	public PathRequest target;
	public boolean expired;
	public boolean landed;
	// A start speed of 10 against a gravity of -3 comes to rest below the ground, so it lands.
	public int height;
	public int velocityZ = 10;
	public int gravity = -3;
	public int posX;
	public int posY;
	public int velX;
	public int velY;

	public Drop(final PathRequest target, final ItemData item, final int x, final int y) {
		this.target = target;
		this.item = item;
		this.setPosition(x, y);
		this.posX = x * 1000;
		this.posY = y * 1000;
		this.velX = MathUtil.randomRange(1500);
		this.velY = MathUtil.randomRange(800);
	}

	public void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public void paint(final Graphics g, final int cameraX, final int cameraY) {
		g.setColor(this.item.hpRestore > 0 ? 16711680 : this.item.energyRestore > 0 ? 4235519 : 16766720);
		g.fillRect(this.posX / 1000 - 5 - cameraX, this.posY / 1000 - this.height - 10 - cameraY, 10, 10);
	}
}
