package unnamed;

import android.content.Context;
import android.net.Uri;

public final class UriHelper {
    private UriHelper() {
    }

    /**
     * The sound that a stored value names; values are URIs kept as text.
     */
    public static Uri resolve(Context context, String value) {
        // A null value throws; the text is not checked to name an existing sound.
        return Uri.parse(value);
    }
}
