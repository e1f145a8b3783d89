package unnamed;

/**
 * The level's controller, handed to every hero.
 */
public final class AStarPathFinder
{
	public GameLevel level;

	public AStarPathFinder(final GameLevel level) {
		this.level = level;
	}
}
