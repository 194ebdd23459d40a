/*
 * Session event kinds, each returning a fixed integer code through CodedValue: 0 for unknown and 1
 * for session start.
 */
package unnamed;

public enum SessionEventType implements CodedValue {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);
    private final int code;
    SessionEventType(final int code) {
        this.code = code;
    }
    @Override
    public int getCode() {
        return this.code;
    }
}
