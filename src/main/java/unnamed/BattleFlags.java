package unnamed;

/**
 * Flags of the battle in progress.
 */
public final class BattleFlags
{
	public static boolean taskPending;
	public static boolean active;

	public static void reset() {
		taskPending = false;
		active = false;
	}
}
