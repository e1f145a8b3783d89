package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * The canvas: runs the current screen twenty times a second, takes the keys, and starts games
 * and music.
 */
public final class Dialogs extends Canvas implements Runnable
{
	public static Dialogs instance;
	public Screen currentScreen;
	public GameLevel gameScreen;
	public MenuPanel menuPanel;
	public SaveManager saveManager;
	GameMIDlet midlet;
	private javax.microedition.media.Player music;
	private Thread loop;

	public Dialogs(final GameMIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		this.setFullScreenMode(true);
		GameConfig.width = GameConfig.screenWidth = this.getWidth();
		GameConfig.height = GameConfig.screenHeight = this.getHeight();
		this.saveManager = new SaveManager();
		this.saveManager.loadInfo();
		this.menuPanel = new MenuPanel(this);
		this.show(new MainMenuScreen(this), false, true, true);
	}

	/**
	 * The loop runs while the canvas is shown.
	 */
	protected void showNotify() {
		if (this.loop == null) {
			this.loop = new Thread(this);
			this.loop.start();
		}
	}

	protected void hideNotify() {
		this.loop = null;
	}

	/**
	 * Makes the screen current. dispose ends the level on show, clearKeys drops the key that led
	 * here, and music starts the music when the setting is on.
	 */
	public void show(final Screen screen, final boolean dispose, final boolean clearKeys, final boolean music) {
		// The new screen goes up first, so no paint reaches a level that is already disposed.
		this.currentScreen = screen;
		if (dispose && this.gameScreen != null && screen != this.gameScreen) {
			this.gameScreen.dispose();
			this.gameScreen = null;
		}
		if (clearKeys) {
			GameConfig.clearInput();
		}
		if (music) {
			this.playMusic();
		}
	}

	/**
	 * The guide comes first: it builds the hero, and its end starts the game proper.
	 */
	public void newGame() {
		GameConfig.newGame = true;
		GameConfig.guideMode = true;
		GameConfig.inventory.items.removeAllElements();
		for (int i = 0; i < 3; ++i) {
			GameConfig.inventory.addItem(new ItemData(1));
			GameConfig.inventory.addItem(new ItemData(3));
		}
		GameConfig.hpPotion = 1;
		GameConfig.energyPotion = 3;
		// The guide casts skills 0 to 3; the end of a guide played before has cleared them.
		GameConfig.skillBindings = new int[] { 0, 1, 2, 3 };
		this.gameScreen = new GameLevel(this);
		GameLevel.hud = new EventOverlay();
		this.gameScreen.resetLevel();
		this.show(this.gameScreen, false, true, false);
	}

	/**
	 * Continues the game saved in the slot.
	 */
	public void continueGame(final int slot) {
		GameConfig.newGame = false;
		GameConfig.guideMode = false;
		GameLevel.hud = null;
		this.gameScreen = new GameLevel(this);
		this.gameScreen.setupGame();
		this.saveManager.load(slot, this.gameScreen);
		this.show(this.gameScreen, false, true, false);
	}

	public void playMusic() {
		if (!GameConfig.musicOn || this.music != null) {
			return;
		}
		try {
			final InputStream in = this.getClass().getResourceAsStream("/bgm.mid");
			this.music = Manager.createPlayer(in, "audio/midi");
			this.music.setLoopCount(-1);
			this.music.start();
		}
		catch (Exception ex) {
			this.music = null;
			if (Debug.enabled) {
				System.out.println("music: " + ex);
			}
		}
	}

	/**
	 * Stops the music.
	 */
	public void stopAll() {
		if (this.music != null) {
			this.music.close();
			this.music = null;
		}
	}

	public void run() {
		while (this.loop == Thread.currentThread()) {
			final long start = System.currentTimeMillis();
			this.tick();
			this.repaint();
			this.serviceRepaints();
			final long rest = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			}
			catch (InterruptedException ex) {
				return;
			}
		}
	}

	/**
	 * One update of the current screen; a released key is dropped after it.
	 */
	void tick() {
		this.currentScreen.update();
		if (GameConfig.keyUp) {
			GameConfig.clearInput();
		}
	}

	protected void paint(final Graphics g) {
		this.currentScreen.paint(g);
		TaskManager.paint(g);
	}

	protected void keyPressed(final int keyCode) {
		int gameAction = 0;
		try {
			gameAction = this.getGameAction(keyCode);
		}
		catch (IllegalArgumentException ex) {
		}
		GameConfig.press(keyCode, gameAction);
	}

	protected void keyReleased(final int keyCode) {
		GameConfig.keyUp = true;
	}
}
