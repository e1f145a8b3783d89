package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Boxes, images and random numbers.
 */
public final class MathUtil
{
	private static final Random random = new Random();

	public static boolean intersects(final int x1, final int y1, final int w1, final int h1, final int x2, final int y2, final int w2, final int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * Loads a PNG resource; ".png" is added to a name without it. A missing image gives null.
	 */
	public static Image loadImage(String name) {
		if (!name.endsWith(".png")) {
			name = name + ".png";
		}
		try {
			return Image.createImage(name);
		}
		catch (Exception ex) {
			if (Debug.enabled) {
				System.out.println("no image " + name);
			}
			return null;
		}
	}

	public static void drawRegion(final Graphics g, final Image image, final int x, final int y, final int width, final int height, final int destX, final int destY, final int anchor) {
		drawRegion(g, image, x, y, width, height, Sprite.TRANS_NONE, destX, destY, anchor);
	}

	public static void drawRegion(final Graphics g, final Image image, final int x, final int y, final int width, final int height, final int transform, final int destX, final int destY, final int anchor) {
		g.drawRegion(image, x, y, width, height, transform, destX, destY, anchor);
	}

	/**
	 * 0 to n - 1.
	 */
	public static int randomInt(final int n) {
		return random.nextInt(n);
	}

	/**
	 * -n to n.
	 */
	public static int randomRange(final int n) {
		return random.nextInt(2 * n + 1) - n;
	}

	/**
	 * Never negative, so it can be taken modulo a size.
	 */
	public static int nextRandom() {
		return random.nextInt() >>> 1;
	}

	/**
	 * True in count cases out of outOf.
	 */
	public static boolean chance(final int count, final int outOf) {
		return random.nextInt(outOf) < count;
	}
}
