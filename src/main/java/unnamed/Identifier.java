package unnamed;

/**
 * The id of an entry, kept as the text it was parsed from.
 */
public final class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    public static Identifier parse(String text) {
        // Accepts any text, null included; toString returns it unchanged.
        return new Identifier(text);
    }

    @Override
    public String toString() {
        return value;
    }
}
