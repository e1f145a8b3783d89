package unnamed;

/**
 * A box of a frame, relative to the owner's position. type 0 is the body, 1 a hit, 3 a heavy hit
 * and 4 a long hit.
 */
public final class Rect
{
	public int x;
	public int y;
	public int w;
	public int h;
	public int type;

	public Rect(final int x, final int y, final int w, final int h, final int type) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.type = type;
	}
}
