package unnamed;

/**
 * A recorded event: when it happened, what it carries and whom it belongs to.
 */
public abstract class EventBase {
    public abstract Settings getPayload();

    public abstract long getTimestamp();

    public abstract Identifier getIdentifier();
}
