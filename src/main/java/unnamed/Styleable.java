package unnamed;

import com.whatsdoc.trk.R;

/**
 * Readers use fixed indices into OwnRingtonePreference, so its entries must keep their places.
 */
public final class Styleable {
    /**
     * The attributes that OwnRingtonePreference reads by index. It takes index 1 as the stored
     * values and index 0 as their titles.
     */
    public static final int[] OwnRingtonePreference = {
            android.R.attr.entries,
            android.R.attr.entryValues,
            android.R.attr.ringtoneType,
            android.R.attr.showDefault,
            R.attr.showSystemRingtones,
            android.R.attr.showSilent
    };

    private Styleable() {
    }
}
