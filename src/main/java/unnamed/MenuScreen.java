/*
 * Draws and drives the title menu as a small state machine. States 0 and 3 show only the
 * background animation, state 1 fills a progress bar, and state 2 is the interactive menu.
 * handleInput, which acts only in state 2, changes the selected slot, the exit prompt, the open
 * panel, the panel cursor and the scroll offset. paint reads those same fields to draw the slot
 * strip, the prompt, or the save, music, promo, help and about panels, laid out from boxes in
 * frames of the UI animations offset by a screen-centred origin. Choosing new game or a used save
 * sets state 3, which isFinished reports, and close then releases the players.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
	/**
	 * Receives the music choice and the exit request.
	 */
	MainMenuScreen owner;

	AnimPlayer cloudAnim;

	AnimPlayer menuAnim;

	AnimPlayer bgAnim;

	AnimPlayer flowerAnim;

	AnimPlayer bottomAnim;

	Image background;

	Image selector;

	Image promoImage;

	/**
	 * Area the loading bar grows in, relative to the screen centre.
	 */
	Rect progressBox;

	Rect saveIconBox;

	/**
	 * Boxes for the three save slot names; optionLabels holds the matching boxes for each slot's
	 * save details.
	 */
	Rect[] optionIcons;

	Rect[] optionLabels;

	Rect musicTitleBox;

	/**
	 * Two boxes: index 0 is the option that turns music on, index 1 turns it off.
	 */
	Rect[] musicOptionBoxes;

	Rect helpTitleBox;

	/**
	 * Text viewport of the help and about panels, relative to the origin. Its height is trimmed to
	 * whole lines, so 100 with a 16-pixel font becomes 96.
	 */
	Rect scrollArea;

	/**
	 * Track of the scroll thumb, relative to the origin.
	 */
	Rect scrollBar;

	public Particle[] particles;

	/**
	 * Pixel offset of the help or about text, from 0 up to the text height minus the viewport
	 * height.
	 */
	public int scrollOffset;

	/**
	 * While set, paint shows the exit prompt over the menu and handleInput takes only the soft
	 * keys.
	 */
	public boolean confirmExit;

	/**
	 * Values 0 to 3 as paint draws them; handleInput acts only in 2, and sets 3 when play can
	 * start.
	 */
	public int state;

	/**
	 * Open panel: 1 saves, 2 music, 3 promo page, 4 help, 5 about, matching the menu slot that
	 * opens it.
	 */
	public int subMenu;

	public boolean inSubMenu;

	/**
	 * Set when the promo page was reached from the exit prompt; the right soft key then calls
	 * owner.exit.
	 */
	public boolean showReturn;

	/**
	 * Paint count in state 1, which sets the width of the loading bar.
	 */
	int animTick;

	/**
	 * Screen point that panel frames and their boxes are drawn relative to.
	 */
	int originX;

	int originY;

	/**
	 * Menu slot 0 to 6, shown through the selector strip. Slot 0 starts, 6 asks to quit, and 1 to
	 * 5 open panels.
	 */
	int selectedSlot;

	/**
	 * Cursor in the save list (0 to 2), also reused as the music choice (0 or 1).
	 */
	int archiveCursor;

	String[] archiveNames;

	/**
	 * Lines of the open text panel, HELP or ABOUT, set by openPanel.
	 */
	String[] helpLines;

	static final String[] HELP = new String[] { "2 8 4 6键或方向键：", "  移动", "5键或确定键：攻击，", "  连按打出四段连招", "1 3 7 9键：施放技能", "*键：使用金创药", "#键：使用回气散", "0键：任务列表", "左软键：游戏菜单", "右软键：返回", "", "每关的怪物分几波", "出现，击败一波后", "下一波随之而来。", "清光怪物后，走到", "右边的出口即可前往", "下一关，并自动存档。", "怪物掉落的物品", "会飞到英雄身上。", "地上的陷阱会伤人，", "请绕开它们。" };

	static final String[] ABOUT = new String[] { "动作角色扮演游戏", "版本 1.0", "", "英雄一路闯关，", "击败怪物，完成任务。", "", "按上下键翻看，", "右软键返回。" };

	public MenuScreen(final MainMenuScreen owner) {
		this.animTick = 0;
		this.state = 0;
		this.confirmExit = false;
		this.subMenu = 0;
		this.inSubMenu = false;
		this.showReturn = false;
		this.originX = GameConfig.width / 2;
		this.originY = GameConfig.screenHeight / 2;
		this.archiveNames = new String[] { "存档一", "存档二", "自动存档" };
		this.archiveCursor = 0;
		this.owner = owner;
		this.bgAnim = new AnimPlayer("/B_01");
		this.cloudAnim = new AnimPlayer("/B_01");
		this.flowerAnim = new AnimPlayer("/B_01");
		this.bottomAnim = new AnimPlayer("/A_34");
		this.background = MathUtil.loadImage("/bk_021");
		this.selector = MathUtil.loadImage("/selector");
		this.progressBox = this.bgAnim.getFrameAt(56).box(0);
		// Two rows of 20 particles, 24 pixels apart starting at x -240, with the second row 160
		// below the first. For example, i = 25 gives x -120, y 480 and 1 as the third argument.
		this.particles = new Particle[40];
		for (int i = 0; i < this.particles.length; ++i) {
			this.particles[i] = new Particle();
			this.particles[i].init(24 * (i % 20) - 240, 320 + i / 20 * 160, i % 2, -330);
		}
		this.menuAnim = new AnimPlayer("/UI_con07");
		// Layout boxes are read once from frames 0 to 2 of the UI animation, which are painted as
		// the help, music and save panels.
		this.saveIconBox = this.menuAnim.getFrameAt(2).box(0);
		this.optionIcons = new Rect[3];
		this.optionIcons[0] = this.menuAnim.getFrameAt(2).box(1);
		this.optionIcons[1] = this.menuAnim.getFrameAt(2).box(3);
		this.optionIcons[2] = this.menuAnim.getFrameAt(2).box(5);
		this.optionLabels = new Rect[3];
		this.optionLabels[0] = this.menuAnim.getFrameAt(2).box(2);
		this.optionLabels[1] = this.menuAnim.getFrameAt(2).box(4);
		this.optionLabels[2] = this.menuAnim.getFrameAt(2).box(6);
		this.musicTitleBox = this.menuAnim.getFrameAt(1).box(0);
		this.musicOptionBoxes = this.menuAnim.getFrameAt(1).boxes(1, 2);
		this.helpTitleBox = this.menuAnim.getFrameAt(0).box(0);
		this.scrollArea = this.menuAnim.getFrameAt(0).box(1);
		// Round the text area height down to a whole number of lines.
		this.scrollArea.h = this.scrollArea.h / GameConfig.font.getHeight() * GameConfig.font.getHeight();
		this.scrollBar = this.menuAnim.getFrameAt(0).box(3);
	}

	public final void paint(final Graphics graphics) {
		// Every branch starts from a full-screen clip, because earlier draws narrow it.
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (this.state == 0) {
			this.bgAnim.paint(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
		}
		else if (this.state == 1) {
			this.bgAnim.paint(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
			// The clip width grows with each paint. With a box 120 wide and a sequence of 30
			// frames, animTick 15 shows 60 pixels of the background image, and the bar is full at
			// 30.
			graphics.setClip(this.progressBox.x + GameConfig.screenWidth / 2, this.progressBox.y + GameConfig.screenHeight / 2, this.progressBox.w * this.animTick++ / this.bgAnim.getSequenceAt(1).frames.length, this.progressBox.h);
			graphics.drawImage(this.background, this.progressBox.x + GameConfig.screenWidth / 2, this.progressBox.y + GameConfig.screenHeight / 2, 0);
		}
		else if (this.state == 2) {
			this.bgAnim.paint(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
			this.flowerAnim.paint(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
			for (int i = 0; i < this.particles.length; ++i) {
				this.particles[i].paint(graphics, 0);
			}
			// The selector image is a strip of 74-pixel cells. The clip shows one cell centred on
			// screen, and the image is shifted left by selectedSlot cells, so slot 2 draws it 148
			// pixels left of the clip.
			graphics.setClip((GameConfig.screenWidth - 74) / 2, GameConfig.screenHeight - 2 * this.selector.getHeight() + 10, 74, this.selector.getHeight());
			graphics.drawImage(this.selector, (GameConfig.screenWidth - 74) / 2 - this.selectedSlot * 74, GameConfig.screenHeight - 2 * this.selector.getHeight() + 10, 0);
			graphics.setClip(0, 0, GameConfig.width, GameConfig.height);
			if (this.bottomAnim != null) {
				// restart calls play, so each paint advances the bottom animation by one tick; the
				// null check covers paints after close.
				this.bottomAnim.restart();
				this.bottomAnim.paint(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight - 20);
			}
			graphics.setClip(0, 0, GameConfig.width, GameConfig.height);
			// The exit prompt covers the whole screen and hides any open panel.
			if (this.confirmExit) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameConfig.width, GameConfig.height);
				graphics.setFont(GameConfig.font);
				graphics.setColor(16777215);
				graphics.drawString("是否退出游戏", GameConfig.width >> 1, GameConfig.height >> 1, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("是", 0, GameConfig.height, Graphics.LEFT | Graphics.BOTTOM);
				graphics.drawString("否", GameConfig.width, GameConfig.height, Graphics.RIGHT | Graphics.BOTTOM);
			}
			else if (this.inSubMenu) {
				switch (this.subMenu) {
					case 1: {
						this.menuAnim.getFrameAt(2).paint(graphics, this.originX, this.originY);
						TextRenderer.drawInRect(graphics, "存档", this.originX, this.originY, this.saveIconBox);
						for (int j = 0; j < 3; ++j) {
							String s = "无存档";
							if (GameConfig.saveUsed[j]) {
								s = GameConfig.saveTitles[j] + " " + GameConfig.saveTimes[j];
							}
							// The highlight is painted before the label so the text stays on top.
							if (this.archiveCursor == j) {
								this.menuAnim.getFrameAt(5).paintAt(graphics, this.originX, this.originY, this.optionLabels[j]);
							}
							this.drawLabel(graphics, s, 1, this.optionLabels[j]);
						}
						for (int i = 0; i < 3; ++i) {
							TextRenderer.drawInRect(graphics, this.archiveNames[i], this.originX, this.originY, this.optionIcons[i]);
						}
						break;
					}
					case 2: {
						this.menuAnim.getFrameAt(1).paint(graphics, this.originX, this.originY);
						TextRenderer.drawInRect(graphics, "音乐设置", this.originX, this.originY, this.musicTitleBox);
						for (int i = 0; i < 2; ++i) {
							if (this.archiveCursor == i) {
								this.menuAnim.getFrameAt(4).paintAt(graphics, this.originX, this.originY, this.musicOptionBoxes[i]);
							}
							TextRenderer.drawInRect(graphics, (i == 0) ? "开" : "关", this.originX, this.originY, this.musicOptionBoxes[i]);
						}
						break;
					}
					case 3: {
						graphics.setColor(0);
						graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						graphics.setFont(GameConfig.font);
						graphics.setColor(16777215);
						// The soft key labels below depend on showReturn, which swaps the right
						// key's text for the one shown when that key calls owner.exit.
						graphics.drawImage(this.promoImage, (GameConfig.screenWidth - this.promoImage.getWidth()) / 2, -15, 0);
						graphics.drawString("更多精彩游戏", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 5 * GameConfig.font.getHeight() + 12, Graphics.HCENTER | Graphics.BASELINE);
						graphics.drawString("尽在游戏频道", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 3 * GameConfig.font.getHeight() + 12, Graphics.HCENTER | Graphics.BASELINE);
						graphics.drawString("  ", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 1 * GameConfig.font.getHeight() + 12, Graphics.HCENTER | Graphics.BASELINE);
						if (!this.showReturn) {
							graphics.drawString("确定", 0, GameConfig.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
							graphics.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
							break;
						}
						graphics.drawString("确定", 0, GameConfig.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
						graphics.drawString("退出", GameConfig.screenWidth, GameConfig.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
						break;
					}
					case 4: {
						this.menuAnim.getFrameAt(0).paint(graphics, this.originX, this.originY);
						this.drawLabel(graphics, "游戏帮助", 0, this.helpTitleBox);
						graphics.setClip(this.originX + this.scrollArea.x, this.originY + this.scrollArea.y, this.scrollArea.w, this.scrollArea.h);
						// Text height in pixels. The thumb is drawn only when this exceeds the
						// viewport, which also keeps the divisor below above zero.
						final int contentHeight = this.helpLines.length * GameConfig.font.getHeight();
						graphics.setColor(16777215);
						for (int i = 0; i < this.helpLines.length; ++i) {
							graphics.setFont(GameConfig.font);
							graphics.drawString(this.helpLines[i], this.originX + this.scrollArea.x, this.originY + this.scrollArea.y - this.scrollOffset + graphics.getFont().getHeight() * i, Graphics.LEFT | Graphics.TOP);
						}
						graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						if (contentHeight > this.scrollArea.h) {
							// The thumb travels scrollBar.h - 10 pixels. With a track of 90, 21
							// lines of 16 pixels and a 96-pixel view, offset 120 of 240 puts it 40
							// pixels down.
							this.menuAnim.getFrameAt(3).paint(graphics, this.originX + this.scrollBar.x + this.scrollBar.w / 2, this.originY + this.scrollBar.y + (this.scrollBar.h - 10) * this.scrollOffset / (contentHeight - this.scrollArea.h));
							break;
						}
						break;
					}
					case 5: {
						// Same drawing as help; only the title and the lines chosen by openPanel
						// differ.
						this.menuAnim.getFrameAt(0).paint(graphics, this.originX, this.originY);
						this.drawLabel(graphics, "游戏关于", 0, this.helpTitleBox);
						graphics.setClip(this.originX + this.scrollArea.x, this.originY + this.scrollArea.y, this.scrollArea.w, this.scrollArea.h);
						final int contentHeight = this.helpLines.length * GameConfig.font.getHeight();
						graphics.setColor(16777215);
						for (int i = 0; i < this.helpLines.length; ++i) {
							graphics.setFont(GameConfig.font);
							graphics.drawString(this.helpLines[i], this.originX + this.scrollArea.x, this.originY + this.scrollArea.y - this.scrollOffset + graphics.getFont().getHeight() * i, Graphics.LEFT | Graphics.TOP);
						}
						graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						if (contentHeight > this.scrollArea.h) {
							this.menuAnim.getFrameAt(3).paint(graphics, this.originX + this.scrollBar.x + this.scrollBar.w / 2, this.originY + this.scrollBar.y + (this.scrollBar.h - 10) * this.scrollOffset / (contentHeight - this.scrollArea.h));
							break;
						}
						break;
					}
				}
			}
		}
		else if (this.state == 3) {
			this.bgAnim.paint(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
		}
	}

	/**
	 * Centres s in box relative to the origin, two pixels lower; a box 80 wide and text 48 wide
	 * start it 16 pixels in. The outline is the text drawn one pixel left, right, up and down in
	 * the outline colour, then the text on top. Styles 2 and 3 share colours, and any other style
	 * leaves both colours at 0.
	 */
	void drawLabel(final Graphics graphics, final String s, final int style, final Rect box) {
		int textColor = 0;
		int outlineColor = 0;
		switch (style) {
			case 0: {
				textColor = 16777215;
				outlineColor = 7809282;
				break;
			}
			case 1: {
				textColor = 454144;
				outlineColor = 1009408;
				break;
			}
			case 2:
			case 3: {
				textColor = 16711896;
				outlineColor = 9371789;
				break;
			}
		}
		final int textX = this.originX + box.x + (box.w - GameConfig.font.stringWidth(s)) / 2;
		final int textY = this.originY + box.y + (box.h - GameConfig.font.getHeight()) / 2 + 2;
		graphics.setColor(outlineColor);
		graphics.drawString(s, textX - 1, textY, 0);
		graphics.drawString(s, textX + 1, textY, 0);
		graphics.drawString(s, textX, textY - 1, 0);
		graphics.drawString(s, textX, textY + 1, 0);
		graphics.setColor(textColor);
		graphics.drawString(s, textX, textY, 0);
	}

	/**
	 * Takes one key of the full menu: a soft key (-6 left, -7 right) or a game action. Left and
	 * right pick an option, fire opens it, and the right soft key leaves a panel. (0, -1) is no key.
	 */
	public final void handleInput(final int key, final int action) {
		if (this.state != 2) {
			return;
		}
		if (this.confirmExit) {
			// "Yes" shows the more-games page, whose right key then ends the game.
			if (key == -6) {
				this.confirmExit = false;
				this.openPanel(3);
				// Set after openPanel, because openPanel clears it.
				this.showReturn = true;
			}
			else if (key == -7) {
				this.confirmExit = false;
			}
		}
		else if (!this.inSubMenu) {
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				// LEFT adds 6 modulo 7, which is one step back with wrap: slot 0 goes to 6, and
				// RIGHT from slot 6 goes to 0.
				this.selectedSlot = (this.selectedSlot + (action == Canvas.LEFT ? 6 : 1)) % 7;
			}
			else if (action == Canvas.FIRE) {
				if (this.selectedSlot == 0) {
					// Slot 0 marks the menu finished.
					this.state = 3;
				}
				else if (this.selectedSlot == 6) {
					this.confirmExit = true;
				}
				else {
					this.openPanel(this.selectedSlot);
				}
			}
		}
		else if (key == -7) {
			if (this.showReturn) {
				this.owner.exit();
			}
			// The panel is closed even after owner.exit is called.
			this.inSubMenu = false;
		}
		else if (this.subMenu == 1 || this.subMenu == 2) {
			// The save panel has three entries and music has two. Stepping back adds count - 1, so
			// cursor 0 wraps to the last entry.
			final int count = this.subMenu == 1 ? 3 : 2;
			if (action == Canvas.UP || action == Canvas.LEFT) {
				this.archiveCursor = (this.archiveCursor + count - 1) % count;
			}
			else if (action == Canvas.DOWN || action == Canvas.RIGHT) {
				this.archiveCursor = (this.archiveCursor + 1) % count;
			}
			else if (action == Canvas.FIRE && this.subMenu == 2) {
				// Cursor 0 turns music on and 1 turns it off, then the panel closes.
				this.owner.setMusic(this.archiveCursor == 0);
				this.inSubMenu = false;
			}
			else if (action == Canvas.FIRE && GameConfig.saveUsed[this.archiveCursor]) {
				// A used slot is continued; an empty one does nothing.
				this.state = 3;
			}
		}
		else if (this.subMenu >= 4) {
			// The text scrolls a line a key and stops at both ends.
			final int line = GameConfig.font.getHeight();
			// Largest offset that keeps the last line at the bottom: 21 lines of 16 pixels in a
			// 96-pixel view give 240, and text that fits gives 0.
			final int max = Math.max(0, this.helpLines.length * line - this.scrollArea.h);
			if (action == Canvas.UP) {
				this.scrollOffset = Math.max(0, this.scrollOffset - line);
			}
			else if (action == Canvas.DOWN) {
				this.scrollOffset = Math.min(max, this.scrollOffset + line);
			}
		}
	}

	/**
	 * Resets the panel state. The music cursor starts on the current setting, which is 1 when
	 * music is off. The promo image is loaded each time panel 3 opens.
	 */
	private void openPanel(final int panel) {
		this.inSubMenu = true;
		this.subMenu = panel;
		this.showReturn = false;
		this.scrollOffset = 0;
		this.archiveCursor = panel == 2 && !GameConfig.musicOn ? 1 : 0;
		if (panel == 3) {
			this.promoImage = MathUtil.loadImage("/promo");
		}
		else if (panel >= 4) {
			this.helpLines = panel == 4 ? HELP : ABOUT;
		}
	}

	/**
	 * Done once new game or a saved slot was chosen.
	 */
	public final boolean isFinished() {
		return this.state == 3;
	}

	/**
	 * Releases the animation players.
	 */
	public final void close() {
		this.bgAnim.release();
		this.cloudAnim.release();
		this.flowerAnim.release();
		this.menuAnim.release();
		this.bottomAnim.release();
		// Cleared so paint skips the bottom animation afterwards.
		this.bottomAnim = null;
	}

	/**
	 * Leaves every field at its default: no players, images or boxes exist, and state is 0.
	 */
	public MenuScreen() {
	}

	public static void drawText(final Graphics g, final String s, final int x, final int y, final int anchor) {
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Outlines s by drawing it at all eight one-pixel neighbours in outlineColor, then draws it in
	 * textColor at x, y.
	 */
	public static void drawOutlinedText(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int outlineColor, final int textColor) {
		graphics.setColor(outlineColor);
		graphics.drawString(s, x - 1, y - 1, anchor);
		graphics.drawString(s, x, y - 1, anchor);
		graphics.drawString(s, x + 1, y - 1, anchor);
		graphics.drawString(s, x - 1, y, anchor);
		graphics.drawString(s, x + 1, y, anchor);
		graphics.drawString(s, x - 1, y + 1, anchor);
		graphics.drawString(s, x, y + 1, anchor);
		graphics.drawString(s, x + 1, y + 1, anchor);
		graphics.setColor(textColor);
		graphics.drawString(s, x, y, anchor);
	}

	/**
	 * Fills the rectangle with one fixed colour, which stays the current colour afterwards.
	 */
	public static void fillBox(final Graphics graphics, final int x, final int y, final int width, final int height) {
		graphics.setColor(3740945);
		graphics.fillRect(x, y, width, height);
	}

	/**
	 * Draws the top-left regionWidth by regionHeight part of image at x, y, using the overload
	 * without a transform when transform is 0. Any exception is caught, and a message is printed
	 * only when Debug.enabled is set.
	 */
	public static void drawImageClipped(final Graphics graphics, final Image image, final int x, final int y, final int boxWidth, final int boxHeight, final int regionWidth, final int regionHeight, final int transform) {
		try {
			if (transform == 0) {
				MathUtil.drawRegion(graphics, image, 0, 0, regionWidth, regionHeight, x, y, 0);
            }
			else {
				MathUtil.drawRegion(graphics, image, 0, 0, regionWidth, regionHeight, transform, x, y, 0);
            }
		}
		catch (Exception ex) {
			if (Debug.enabled) {
				System.out.println("模块有错误！");
			}
		}
	}
}
