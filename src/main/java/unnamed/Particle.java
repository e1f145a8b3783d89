package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A petal drifting up and right across the title. Once above its limit it starts again where it
 * began.
 */
public final class Particle
{
	private int startX;
	private int startY;
	private int x;
	private int y;
	private int kind;
	private int limit;

	public void init(final int x, final int y, final int kind, final int limit) {
		this.startX = this.x = x;
		this.startY = this.y = y;
		this.kind = kind;
		this.limit = limit;
	}

	/**
	 * Draws, then moves one step; offset shifts it sideways.
	 */
	public void paint(final Graphics g, final int offset) {
		g.setColor(this.kind == 0 ? 16761035 : 16777215);
		g.fillRect(this.x + offset, this.y, 2 + this.kind, 2 + this.kind);
		this.x += 2;
		this.y -= 2 + this.kind;
		if (this.y < this.limit) {
			this.x = this.startX;
			this.y = this.startY;
		}
	}
}
