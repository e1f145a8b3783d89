package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The guide of a new game: each step asks for one key, and the right key moves on. After the
 * last step guide mode ends and the game proper starts with the hero of the guide.
 */
public final class EventOverlay
{
	// 100 is the menu key.
	private static final int[] KEYS = new int[] { 2, 8, 4, 6, 5, 1, 100 };
	private static final String[] TEXTS = new String[] { "按2键向上走", "按8键向下走", "按4键向左走", "按6键向右走", "按5键攻击", "按1键施放技能", "按左软键打开菜单" };
	public boolean visible = true;
	public int step;

	public void expectKey(final int key) {
		if (this.step < KEYS.length && KEYS[this.step] == key) {
			++this.step;
		}
	}

	/**
	 * The menu key stays closed until its own step.
	 */
	public boolean isLocked() {
		return this.step < KEYS.length - 1;
	}

	public void update() {
		if (this.step < KEYS.length) {
			return;
		}
		this.visible = false;
		GameConfig.guideMode = false;
		GameConfig.battleActive = true;
		GameLevel.hud = null;
		Dialogs.instance.gameScreen.resetLevel();
		TaskManager.show("教学完成，击败怪物吧！", true);
	}

	public void paint(final Graphics g) {
		final int h = GameConfig.font.getHeight() * 2 + 8;
		MenuScreen.fillBox(g, 0, 40, GameConfig.screenWidth, h);
		g.setFont(GameConfig.font);
		g.setColor(16769155);
		MenuScreen.drawText(g, "教学 " + (this.step + 1) + "/" + KEYS.length, GameConfig.screenWidth / 2, 44, Graphics.TOP | Graphics.HCENTER);
		g.setColor(16777215);
		MenuScreen.drawText(g, TEXTS[Math.min(this.step, KEYS.length - 1)], GameConfig.screenWidth / 2, 44 + GameConfig.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
	}
}
