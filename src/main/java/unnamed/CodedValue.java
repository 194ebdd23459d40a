package unnamed;

/**
 * A constant stored by its integer code.
 */
public interface CodedValue {
    int getCode();
}
