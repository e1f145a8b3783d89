/*
 * Wraps a Task for lists, shown by its description. Accepting marks the task and, when its status
 * is 0, announces it and clears the pending flag.
 */
package unnamed;

public final class TaskItem
{
	public Task task;

	public TaskItem(final Task task) {
		this.task = task;
	}

	public final String toString() {
		return this.task.description;
	}

	public final void accept() {
		this.task.accepted = 1;
		if (this.task.status == 0) {
			TaskManager.show("接收任务：" + this.task.description, true);
			BattleFlags.taskPending = false;
		}
	}
}
