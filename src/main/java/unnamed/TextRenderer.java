package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * White text in the game font.
 */
public final class TextRenderer
{
	/**
	 * Centres the text in the box, which is moved by the origin (x, y).
	 */
	public static void drawInRect(final Graphics g, final String s, final int x, final int y, final Rect box) {
		g.setFont(GameConfig.font);
		g.setColor(16777215);
		g.drawString(s, x + box.x + box.w / 2, y + box.y + (box.h - GameConfig.font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * White text with an outline of the given colour.
	 */
	public static void drawLabel(final Graphics g, final String s, final int x, final int y, final int anchor, final int outlineColor) {
		g.setFont(GameConfig.font);
		MenuScreen.drawOutlinedText(g, s, x, y, anchor, outlineColor, 16777215);
	}
}
