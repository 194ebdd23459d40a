/*
 * Holds three fixed integer resource identifiers as compile-time constants.
 */
package unnamed;

public abstract class ResourceIdsB {
    public static final int firstResId = 2131296519;
    public static final int secondResId = 2131296845;
    public static final int thirdResId = 2131296967;
}
