package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The title: shows the loading bar, then the menu, and carries out what the menu chose.
 */
public final class MainMenuScreen implements Screen
{
	Dialogs dialogs;
	public MenuScreen menu;

	public MainMenuScreen(final Dialogs dialogs) {
		this.dialogs = dialogs;
		this.menu = new MenuScreen(this);
	}

	public void update() {
		if (this.menu.state == 0) {
			this.menu.state = 1;
		}
		else if (this.menu.state == 1) {
			// The bar is full once the paint count reaches the length of its sequence.
			if (this.menu.animTick > this.menu.bgAnim.getSequenceAt(1).frames.length) {
				this.menu.state = 2;
			}
		}
		else if (this.menu.isFinished()) {
			this.menu.close();
			if (this.menu.selectedSlot == 0) {
				this.dialogs.newGame();
			}
			else {
				this.dialogs.continueGame(this.menu.archiveCursor);
			}
			return;
		}
		else if (GameConfig.key != 0) {
			this.menu.handleInput(GameConfig.key, GameConfig.gameAction());
			GameConfig.clearInput();
		}
		this.menu.bgAnim.play(0, 0);
		this.menu.flowerAnim.play(2, 0);
	}

	public void paint(final Graphics g) {
		this.menu.paint(g);
	}

	/**
	 * Keeps the setting in the record store and starts or stops the music.
	 */
	void setMusic(final boolean on) {
		GameConfig.musicOn = on;
		this.dialogs.saveManager.save(0);
		if (on) {
			this.dialogs.playMusic();
		}
		else {
			this.dialogs.stopAll();
		}
	}

	void exit() {
		this.dialogs.midlet.exit();
	}
}
