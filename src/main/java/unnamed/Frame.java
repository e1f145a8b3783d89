package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture of an animation: image pieces placed around the anchor point, and the boxes the
 * game tests.
 */
public final class Frame
{
	public Rect[] boxes;
	// left, top, right and bottom place the piece around the anchor, value names the image, type is
	// its transform and extra its layer.
	FrameRecord[] pieces;
	AnimData data;

	public Rect box(final int index) {
		return this.boxes[index];
	}

	/**
	 * count boxes from index on.
	 */
	public Rect[] boxes(final int index, final int count) {
		final Rect[] result = new Rect[count];
		System.arraycopy(this.boxes, index, result, 0, count);
		return result;
	}

	public void paint(final Graphics g, final int x, final int y) {
		this.paintPieces(g, x, y, false);
	}

	/**
	 * Only the pieces on the upper layer, drawn again over what stands in front.
	 */
	public void paintLayer(final Graphics g, final int x, final int y) {
		this.paintPieces(g, x, y, true);
	}

	private void paintPieces(final Graphics g, final int x, final int y, final boolean upperOnly) {
		for (int i = 0; i < this.pieces.length; ++i) {
			final FrameRecord piece = this.pieces[i];
			final Image image = this.data.images[piece.value];
			if (image != null && (!upperOnly || piece.extra > 0)) {
				MathUtil.drawRegion(g, image, 0, 0, piece.right - piece.left, piece.bottom - piece.top, piece.type, x + piece.left, y + piece.top, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Paints centred on r relative to (x, y), as AnimPlayer.paintAt does.
	 */
	public void paintAt(final Graphics g, final int x, final int y, final Rect r) {
		this.paint(g, x + r.x + r.w / 2, y + r.y + r.h / 2);
	}

	/**
	 * The area all pieces cover, relative to the anchor.
	 */
	public Bounds bounds() {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < this.pieces.length; ++i) {
			final FrameRecord piece = this.pieces[i];
			if (i == 0 || piece.left < left) {
				left = piece.left;
			}
			if (i == 0 || piece.top < top) {
				top = piece.top;
			}
			if (i == 0 || piece.right > right) {
				right = piece.right;
			}
			if (i == 0 || piece.bottom > bottom) {
				bottom = piece.bottom;
			}
		}
		return new Bounds(left, top, right - left, bottom - top);
	}
}
