package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device facts that a support email carries.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getLocale(Context context) {
        // Prints like en_US, with an underscore, not as a language tag.
        return Locale.getDefault().toString();
    }

    public static String getTimeZone(Context context) {
        // An ID such as Europe/Berlin, the form that Utils.currentDateIn accepts.
        return TimeZone.getDefault().getID();
    }
}
