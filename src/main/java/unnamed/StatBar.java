package unnamed;

/**
 * The hero's numbers. get and set take an index: 0 level, 1 hp, 2 energy, 5 dodge in percent,
 * 7 hp cap and 8 energy cap.
 */
public final class StatBar
{
	// The hp cap.
	public static int capacity = 1000;
	public int hp = 1000;
	public int energy = 100;
	public int[] values = new int[] { 0, 0, 0, 0, 0, 10, 0, 0, 100 };

	public int get(final int index) {
		switch (index) {
			case 1:
				return this.hp;
			case 2:
				return this.energy;
			case 7:
				return capacity;
			default:
				return this.values[index];
		}
	}

	/**
	 * Sets one of the values that get reads from the array, such as the level.
	 */
	public void set(final int index, final int value) {
		this.values[index] = value;
	}
}
