/*
 * Builds both lookup tables once, when the class first loads.
 */
package unnamed;

/**
 * Sine and cosine of 0, 5, ... 355 degrees, scaled by 1000.
 */
public final class TrigTables
{
	public static final int[] sin = new int[72];
	public static final int[] cos = new int[72];

	static {
		for (int i = 0; i < 72; ++i) {
			// Index 18 is 90 degrees: sin 1000, cos 0.
			sin[i] = (int) Math.round(Math.sin(Math.toRadians(i * 5)) * 1000);
			cos[i] = (int) Math.round(Math.cos(Math.toRadians(i * 5)) * 1000);
		}
	}
}
