package unnamed;

/**
 * The payload of a timed entry.
 */
public class Settings {
}
