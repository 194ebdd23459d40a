/*
 * Holds two fixed integer resource identifiers as compile-time constants.
 */
package unnamed;

public abstract class ResourceIdsA {
    public static final int firstResId = 2131099694;
    public static final int secondResId = 2131099695;
}
