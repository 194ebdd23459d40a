package unnamed;

/**
 * A unit of work that its scheduler runs through execute.
 */
abstract class Task {
    final Scheduler scheduler;

    Task(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * TaskRunner calls this directly on the caller's thread, not through the scheduler.
     */
    public abstract void execute();
}
