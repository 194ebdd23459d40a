package unnamed;

import android.app.Application;

import com.briderix.database_and_network.DatabaseIntializer;

public class TrackerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so DatabaseIntializer.db is set before screens use
        // it.
        DatabaseIntializer.initialize(this);
    }
}
