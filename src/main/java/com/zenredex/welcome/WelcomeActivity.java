package com.zenredex.welcome;

import unnamed.BaseActivity;

/**
 * The screen that a changed password leads to.
 */
public class WelcomeActivity extends BaseActivity {
}
