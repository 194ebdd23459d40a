package unnamed;

/**
 * The screens whose views are tracked.
 */
public enum Screen {
    /**
     * Each name appears in the log line that trackScreen writes.
     */
    FREQUENT_QUESTIONS
}
