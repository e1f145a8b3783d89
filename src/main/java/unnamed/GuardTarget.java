package unnamed;

/**
 * Someone a task asks to protect; monsters touching it wear its health down.
 */
public final class GuardTarget
{
	public boolean alive;
	public int health;
	public boolean hurt;
}
