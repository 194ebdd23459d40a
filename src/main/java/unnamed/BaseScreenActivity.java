package unnamed;

import android.util.Log;

/**
 * A screen whose views are tracked. No analytics service is part of the app, so a view is only
 * recorded in the log.
 */
public class BaseScreenActivity extends BaseActivity {
    private static final String TAG = "ScreenTracking";

    public void trackScreen(Screen screen) {
        // The enum prints its constant name, such as FREQUENT_QUESTIONS.
        Log.i(TAG, "screen view: " + screen);
    }
}
