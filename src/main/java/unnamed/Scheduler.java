package unnamed;

/**
 * What a task is scheduled on.
 */
interface Scheduler {
}
