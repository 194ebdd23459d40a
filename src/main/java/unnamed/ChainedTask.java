/*
 * A Task that, when executed, passes its wrapped task to its runner through TaskRunner.startTask;
 * the scheduler only goes to the superclass.
 */
package unnamed;

final class ChainedTask extends Task {
    final Task task;
    final TaskRunner runner;

    ChainedTask(final TaskRunner runner, final Scheduler scheduler, final Task task) {
        super(scheduler);
        this.runner = runner;
        this.task = task;
    }

    @Override
    public final void execute() {
        TaskRunner.startTask(this.runner, this.task);
    }
}
