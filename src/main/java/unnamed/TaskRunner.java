package unnamed;

final class TaskRunner {
    /**
     * Runs the task at once on the calling thread, ignoring the task's scheduler.
     */
    static void startTask(TaskRunner runner, Task task) {
        task.execute();
    }
}
