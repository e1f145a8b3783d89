package unnamed;

/**
 * How far a task has come.
 */
public final class TaskRecord
{
	public int count;
}
