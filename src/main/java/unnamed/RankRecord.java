/*
 * Holds a ranking entry's key, title and value; the three-argument constructor presets both limits
 * to 10000, and both flags start false.
 */
package unnamed;

public class RankRecord
{
	public String title;
	public String key;
	public String value;
	public int limitA;
	public int limitB;
	public boolean unlocked;
	public boolean visible;

	public RankRecord(final String key, final String title, final String value) {
		this.key = key;
		this.title = title;
		this.value = value;
		this.limitA = 10000;
		this.limitB = 10000;
	}

	public RankRecord() {
	}
}
