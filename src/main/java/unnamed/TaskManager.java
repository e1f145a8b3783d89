package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Notices over the screen, the task a battle guards, and the way back to the title.
 */
public final class TaskManager
{
	// The guarded object, in map.objects and in GameConfig.guardTargets.
	public static int targetIndex;
	static String notice;

	/**
	 * A notice in a box across the middle of the screen: 40 frames when lasting, else 20. The
	 * spawner waits while it shows.
	 */
	public static void show(final String text, final boolean lasting) {
		notice = text;
		GameConfig.popupFrames = lasting ? 40 : 20;
	}

	public static void showMessage(final String text, final boolean lasting) {
		show(text, lasting);
	}

	static void paint(final Graphics g) {
		if (GameConfig.popupFrames > 0) {
			--GameConfig.popupFrames;
			final int h = GameConfig.font.getHeight() + 8;
			MenuScreen.fillBox(g, 10, (GameConfig.screenHeight - h) / 2, GameConfig.screenWidth - 20, h);
			g.setFont(GameConfig.font);
			g.setColor(16769155);
			MenuScreen.drawText(g, notice, GameConfig.screenWidth / 2, (GameConfig.screenHeight - h) / 2 + 4, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Leaves the level for a new title screen.
	 */
	public static void returnTo(final Dialogs dialogs) {
		GameLevel.hud = null;
		GameConfig.guideMode = false;
		dialogs.show(new MainMenuScreen(dialogs), true, true, true);
	}
}
