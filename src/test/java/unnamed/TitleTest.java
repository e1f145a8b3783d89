/*
 * Drives the title screen through Steps: title() waits out the loading bar, then each test picks a
 * slot by key or by setting selectedSlot and checks the menu's fields after each press.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TitleTest extends Steps
{
	@Test
	public void loadingBarLeadsToTheMenuAndEveryPanelPaintsAndReturns() {
		final MenuScreen menu = this.title();
		assertEquals(2, menu.state);
		// Key 6 steps one slot right and key 5 opens it, so slots 1 to 5 each open their own
		// submenu, paint, and close on -7.
		for (int slot = 1; slot <= 5; ++slot) {
			this.press(Canvas.KEY_NUM6);
			this.press(Canvas.KEY_NUM5);
			assertTrue(menu.inSubMenu);
			assertEquals(slot, menu.subMenu);
			this.frames(2);
			this.press(-7);
			assertFalse(menu.inSubMenu);
		}
	}

	@Test
	public void helpTextScrollsAndStopsAtBothEnds() {
		final MenuScreen menu = this.title();
		menu.selectedSlot = 4;
		this.press(Canvas.KEY_NUM5);
		this.press(Canvas.KEY_NUM2);
		assertEquals(0, menu.scrollOffset);
		for (int i = 0; i < 40; ++i) {
			this.press(Canvas.KEY_NUM8);
		}
		final int end = menu.scrollOffset;
		// The end is the text's height less the visible area; for example, 30 lines of 16 in an
		// area 200 high stop at 280.
		assertEquals(menu.helpLines.length * GameConfig.font.getHeight() - menu.scrollArea.h, end);
		this.press(Canvas.KEY_NUM8);
		assertEquals(end, menu.scrollOffset);
		this.press(Canvas.KEY_NUM2);
		// Each step moves by one font height.
		assertEquals(end - GameConfig.font.getHeight(), menu.scrollOffset);
	}

	@Test
	public void exitAsksFirstThenShowsTheMoreGamesPageWithItsExitKey() {
		final MenuScreen menu = this.title();
		this.press(Canvas.KEY_NUM4);
		this.press(Canvas.KEY_NUM5);
		// Key 5 on exit only asks; -7 drops the question and the submenu, and -6 after asking
		// opens submenu 3.
		assertTrue(menu.confirmExit);
		this.press(-7);
		assertFalse(menu.confirmExit);
		assertFalse(menu.inSubMenu);
		this.press(Canvas.KEY_NUM5);
		this.press(-6);
		assertEquals(3, menu.subMenu);
		assertTrue(menu.showReturn);
		assertNotNull(menu.promoImage);
	}

	@Test
	public void musicChoiceIsKeptInTheRecordStore() {
		final MenuScreen menu = this.title();
		menu.selectedSlot = 2;
		this.press(Canvas.KEY_NUM5);
		this.press(Canvas.KEY_NUM8);
		this.press(Canvas.KEY_NUM5);
		// Forcing musicOn back to true and then reloading shows that the choice was stored.
		assertFalse(GameConfig.musicOn);
		GameConfig.musicOn = true;
		new SaveManager().loadInfo();
		assertFalse(GameConfig.musicOn);
		menu.selectedSlot = 2;
		this.press(Canvas.KEY_NUM5);
		assertEquals(1, menu.archiveCursor);
		this.press(Canvas.KEY_NUM2);
		this.press(Canvas.KEY_NUM5);
		new SaveManager().loadInfo();
		assertTrue(GameConfig.musicOn);
	}

	@Test
	public void anEmptySlotDoesNothingAndNewGameStartsTheGuide() {
		// With no used slots, slot 1 has nothing to open and the menu stays.
		GameConfig.saveUsed = new boolean[3];
		final MenuScreen menu = this.title();
		menu.selectedSlot = 1;
		this.press(Canvas.KEY_NUM5);
		this.press(Canvas.KEY_NUM5);
		assertFalse(menu.isFinished());
		this.press(-7);
		menu.selectedSlot = 0;
		this.press(Canvas.KEY_NUM5);
		this.frames(1);
		assertSame(this.dialogs.gameScreen, this.dialogs.currentScreen);
		assertTrue(GameConfig.guideMode);
		assertNotNull(this.dialogs.gameScreen.mainHero());
	}
}
