/*
 * Shows the FAQ web page in a JavaScript-enabled WebView when a network is available, and
 * otherwise only a toast. The page is requested in the device's default language. The screen is
 * reported on every resume.
 */
package com.zenredex.screens;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.whatsdoc.trk.R;

import java.util.Locale;

import unnamed.BaseScreenActivity;
import unnamed.Screen;

public class FaqActivity extends BaseScreenActivity {
    WebView faqWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_faq);
        super.onCreate(savedInstanceState);
        faqWebView = findViewById(R.id.faq);
        faqWebView.getSettings().setJavaScriptEnabled(true);
        if (isNetworkAvailable()) {
            faqWebView.loadUrl("about:blank");
            // getLanguage gives the language code only, such as "en", with no region.
            faqWebView.loadUrl("https://help-center.example/api/v1/faq_mobile?lang=" + Locale.getDefault().getLanguage());
        } else {
            Toast.makeText(FaqActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so every return to this screen is tracked.
        trackScreen(Screen.FREQUENT_QUESTIONS);
    }


}
