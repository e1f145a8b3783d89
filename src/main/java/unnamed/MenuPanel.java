/*
 * Draws a menu box over the paused level and handles its keys. Any page number other than 13 or 16
 * shows the save slots. open sets the page and puts the cursor back on the first line. Both update
 * and paint rebuild the lines through items each time, so task progress and slot details are never
 * stale. The right soft key goes back to the level from any page, and fire hands the line under
 * the cursor to choose.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Pages over the level: 13 the game menu, 16 the task list, 11 the save slots. Up and down pick,
 * fire chooses, the right soft key goes back to the game.
 */
public final class MenuPanel implements Screen
{
	private static final String[] MENU = new String[] { "返回游戏", "任务", "保存", "返回标题" };
	private static final String[] SLOTS = new String[] { "存档一", "存档二", "自动存档" };
	Dialogs dialogs;
	public int page;
	int cursor;

	public MenuPanel(final Dialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void open(final int page) {
		this.page = page;
		this.cursor = 0;
	}

	/**
	 * Page 13 returns the fixed menu. Every other page builds new lines: one per quest on page 16,
	 * otherwise three slot lines.
	 */
	private String[] items() {
		if (this.page == 13) {
			return MENU;
		}
		final String[] items = new String[this.page == 16 ? GameConfig.quests.length : 3];
		for (int i = 0; i < items.length; ++i) {
			if (this.page == 16) {
				final Task task = GameConfig.quests[i];
				// status is tested before accepted, so a finished task shows as finished whatever
				// accepted holds.
				items[i] = (task.status == 1 ? "完成 " : task.accepted == 1 ? "进行 " : "") + new TaskItem(task) + " " + task.record.count + "/" + task.target;
			}
			else {
				// The title and time appear only for a slot marked used; SaveManager.loadInfo and
				// save fill these arrays.
				items[i] = SLOTS[i] + " " + (GameConfig.saveUsed[i] ? GameConfig.saveTitles[i] + " " + GameConfig.saveTimes[i] : "无存档");
			}
		}
		return items;
	}

	public void update() {
		final int action = GameConfig.gameAction();
		final int count = this.items().length;
		if (GameConfig.rightSoftKeyPressed()) {
			this.dialogs.show(this.dialogs.gameScreen, false, true, false);
			return;
		}
		if (action == Canvas.UP) {
			// Adding count - 1 before the modulo wraps upward without going negative: with 4
			// lines, cursor 0 becomes 3.
			this.cursor = (this.cursor + count - 1) % count;
		}
		else if (action == Canvas.DOWN) {
			this.cursor = (this.cursor + 1) % count;
		}
		else if (action == Canvas.FIRE) {
			this.choose();
		}
		// The key is cleared after each press, so one press moves or chooses once.
		if (GameConfig.key != 0) {
			GameConfig.clearInput();
		}
	}

	private void choose() {
		if (this.page == 13) {
			if (this.cursor == 0) {
				this.dialogs.show(this.dialogs.gameScreen, false, true, false);
			}
			else if (this.cursor == 3) {
				TaskManager.returnTo(this.dialogs);
			}
			else {
				this.open(this.cursor == 1 ? 16 : 11);
			}
		}
		else if (this.page == 16) {
			new TaskItem(GameConfig.quests[this.cursor]).accept();
		}
		else {
			// The cursor is the slot index, so the third line writes "slot2".
			GameConfig.saveSlot = this.cursor;
			this.dialogs.saveManager.save(1);
			TaskManager.showMessage("已保存", false);
		}
	}

	public void paint(final Graphics g) {
		// The level is painted first, so the box sits over it.
		this.dialogs.gameScreen.paint(g);
		final String[] items = this.items();
		final int line = GameConfig.font.getHeight() + 6;
		// The title plus the items are centred: with font height 16, a line is 22; four items make
		// 110 pixels, and on a 320-high screen top is 105.
		final int top = (GameConfig.screenHeight - line * (items.length + 1)) / 2;
		MenuScreen.fillBox(g, 8, top - 4, GameConfig.screenWidth - 16, line * (items.length + 1) + 8);
		g.setFont(GameConfig.font);
		g.setColor(16769155);
		MenuScreen.drawText(g, this.page == 13 ? "菜单" : this.page == 16 ? "任务" : "存档", GameConfig.screenWidth / 2, top, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < items.length; ++i) {
			g.setColor(i == this.cursor ? 16776960 : 16777215);
			MenuScreen.drawText(g, (i == this.cursor ? "> " : "  ") + items[i], 14, top + line * (i + 1), Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(16777215);
		MenuScreen.drawText(g, "返回", GameConfig.screenWidth, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
