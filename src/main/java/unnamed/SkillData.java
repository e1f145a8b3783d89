package unnamed;

/**
 * A skill: its level, the energy it costs, the frames before it can be used again, and the charge
 * a boss builds up.
 */
public final class SkillData
{
	public String name;
	public int level;
	public int cost;
	public int cooldown;
	public int charge;

	public SkillData(final String name, final int cost, final int cooldown) {
		this.name = name;
		this.cost = cost;
		this.cooldown = cooldown;
	}
}
