package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * State shared by the whole game: the screen, the save slots, the hero's progress and the keys.
 */
public final class GameConfig
{
	// Screen, set from the canvas at start.
	public static int width = 240;
	public static int height = 320;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	// Save slots as the title lists them; saveSlot is the one the next save writes.
	public static boolean[] saveUsed = new boolean[3];
	public static String[] saveTitles = new String[3];
	public static String[] saveTimes = new String[3];
	public static int saveSlot = 1;
	public static boolean musicOn = true;

	// Progress.
	public static SkillData[] skillDefs = new SkillData[] { new SkillData("烈焰斩", 20, 60), new SkillData("飞龙刺", 30, 80), new SkillData("旋风舞", 40, 100), new SkillData("天雷击", 50, 120), new SkillData("金钟罩", 20, 100), new SkillData("疾风步", 20, 100), new SkillData("回春术", 30, 150), new SkillData("破军", 40, 120), new SkillData("裂地", 50, 140), new SkillData("狂澜", 60, 160), new SkillData("无双", 80, 200) };
	// Skills on the keys 1, 3, 7 and 9; -1 is none.
	public static int[] skillBindings = new int[] { 0, 1, 2, 3 };
	public static int[] cooldowns = new int[11];
	public static StatBar playerStats = new StatBar();
	public static ItemData[] itemSlots = new ItemData[8];
	public static Inventory inventory = new Inventory();
	// The potions of the '*' and '#' keys.
	public static int hpPotion = 1;
	public static int energyPotion = 3;
	public static Task[] quests = new Task[] { new Task("击败五只怪物", 5), new Task("击败二十只怪物", 20) };
	public static GuardTarget[] guardTargets = new GuardTarget[] { new GuardTarget() };
	public static Hashtable eventFlags = new Hashtable();
	public static PathRequest activeHero;
	public static int heroIndex;
	public static int phase;
	public static int score;
	public static int elapsed;
	public static boolean newGame;
	public static boolean guideMode;
	public static boolean introDone;
	public static boolean tutorialOn;
	public static boolean bonusUnlocked;
	public static boolean titleReady;
	public static boolean battleActive;
	public static boolean inputEnabled = true;
	// Frames left of the pause and of the notice on screen; the spawner waits for both.
	public static int pauseFrames;
	public static int popupFrames;

	// Input: the last key pressed and its game action, 0 when none. A released key is still seen by
	// the next update, then cleared.
	public static int key;
	public static int action;
	public static boolean keyHeld;
	public static boolean keyUp;
	// Set by endAttack, so one press of 5 gives one attack.
	public static boolean attackLocked;

	static void press(final int keyCode, final int gameAction) {
		key = keyCode;
		action = gameAction;
		keyHeld = true;
		keyUp = false;
		attackLocked = false;
	}

	public static void clearInput() {
		key = 0;
		action = 0;
		keyHeld = false;
		keyUp = false;
	}

	public static void endAttack() {
		attackLocked = true;
	}

	/**
	 * The digit of the key, -1 for any other key or none.
	 */
	public static int pressedKey() {
		return key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 ? key - Canvas.KEY_NUM0 : -1;
	}

	private static boolean isKey(final int digit, final int gameAction) {
		return pressedKey() == digit || (pressedKey() == -1 && key != 0 && action == gameAction);
	}

	public static boolean attackPressed() {
		return isKey(5, Canvas.FIRE);
	}

	public static boolean upPressed() {
		return isKey(2, Canvas.UP);
	}

	public static boolean downPressed() {
		return isKey(8, Canvas.DOWN);
	}

	public static boolean leftPressed() {
		return isKey(4, Canvas.LEFT);
	}

	public static boolean rightPressed() {
		return isKey(6, Canvas.RIGHT);
	}

	/**
	 * The game action of the key, digits 2, 8, 4, 6 and 5 included, 0 for none.
	 */
	public static int gameAction() {
		return upPressed() ? Canvas.UP : downPressed() ? Canvas.DOWN : leftPressed() ? Canvas.LEFT : rightPressed() ? Canvas.RIGHT : attackPressed() ? Canvas.FIRE : 0;
	}

	public static boolean starPressed() {
		return key == Canvas.KEY_STAR;
	}

	public static boolean poundPressed() {
		return key == Canvas.KEY_POUND;
	}

	// The left soft key.
	public static boolean menuKeyPressed() {
		return key == -6;
	}

	// The right soft key.
	public static boolean rightSoftKeyPressed() {
		return key == -7;
	}
}
