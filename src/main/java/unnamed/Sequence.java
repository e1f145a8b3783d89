package unnamed;

/**
 * Frames played in order, each shown for its duration in Debug.speed units.
 */
public final class Sequence
{
	public Frame[] frames;
	public int[] durations;
}
