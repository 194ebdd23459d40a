package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the theme has no action bar, so subclasses must check before using it.
        actionBar = getSupportActionBar();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.INSTANCE.isNetworkAvailable(this);
    }
}
