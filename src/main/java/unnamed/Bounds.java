/*
 * A mutable rectangle given by its top-left corner and size, relative to an anchor or in map
 * coordinates.
 */
package unnamed;

/**
 * An area in pixels.
 */
public final class Bounds
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Bounds(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
