package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Builds the game's canvas in the headless host and steps it as its loop does: a tick, then a
 * paint into an image of the screen's size.
 */
public abstract class Steps
{
	Dialogs dialogs;
	private Graphics screen;

	@BeforeClass
	public static void host() throws Exception {
		Host.start();
	}

	@Before
	public void build() {
		this.dialogs = new Dialogs(null);
		this.screen = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight).getGraphics();
	}

	void frames(final int count) {
		for (int i = 0; i < count; ++i) {
			this.dialogs.tick();
			this.dialogs.paint(this.screen);
		}
	}

	/**
	 * A key pressed for one frame and released for the next.
	 */
	void press(final int keyCode) {
		this.dialogs.keyPressed(keyCode);
		this.frames(1);
		this.dialogs.keyReleased(keyCode);
		this.frames(1);
	}

	/**
	 * Waits out the loading bar of the title.
	 */
	MenuScreen title() {
		this.frames(45);
		return ((MainMenuScreen) this.dialogs.currentScreen).menu;
	}

	/**
	 * A new game whose guide is done, so monsters come.
	 */
	GameLevel play() {
		this.dialogs.newGame();
		GameLevel.hud.step = 7;
		// The level's first update only starts play; the guide ends on the second.
		this.frames(2);
		this.dialogs.show(this.dialogs.gameScreen, false, true, false);
		return this.dialogs.gameScreen;
	}
}
