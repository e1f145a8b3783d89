package unnamed;

/**
 * Switches and steps used while playing and testing.
 */
public final class Debug
{
	// Animation time added on every AnimPlayer.play call; durations are counted in it.
	public static int speed = 1;
	// How much each cooldown falls per frame.
	public static int tickStep = 1;
	public static boolean enabled = false;
	// Draws the hitBox of every hazard.
	public static boolean showBounds = false;
}
