package unnamed;

/**
 * Anything the level runs; an inactive object is left out.
 */
public class GameObject
{
	public boolean active = true;
}
