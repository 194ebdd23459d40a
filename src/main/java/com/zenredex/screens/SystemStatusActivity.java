/*
 * Hosts a NewsFragment, created with fixed arguments, inside the news layout's container.
 */
package com.zenredex.screens;

import android.os.Bundle;

import com.whatsdoc.trk.R;

import unnamed.BaseScreenActivity;
import unnamed.NewsFragment;

public final class SystemStatusActivity extends BaseScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news);
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so adding it only
        // on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NewsFragment.Companion.newInstance(14, false))
                    .commit();
        }
    }
}
