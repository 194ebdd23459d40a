/*
 * An immutable event record holding a string id, a timestamp and a Settings payload, which it
 * exposes through EventBase's accessors.
 */
package unnamed;

public final class TimedEntry extends EventBase {
    private final String id;
    private final long timestamp;
    private final Settings payload;

    public TimedEntry(String id, long timestamp, Settings payload) {
        this.id = id;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    @Override
    public Settings getPayload() {
        return payload;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Identifier getIdentifier() {
        // Parses the id anew on every call, and a null id returns null without calling
        // Identifier.parse.
        return id != null ? Identifier.parse(id) : null;
    }
}
