package unnamed;

/**
 * A task: accepted is 1 once taken, status 1 once done, and record counts the monsters beaten
 * towards target.
 */
public final class Task
{
	public String description;
	public int accepted;
	public int status;
	public int target;
	public TaskRecord record = new TaskRecord();

	public Task(final String description, final int target) {
		this.description = description;
		this.target = target;
	}
}
