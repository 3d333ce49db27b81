package com.zenratro.open.main;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so screens can host fragments and tabs.
 * It sets no content view; each screen sets its own (usually through @ContentView).
 */
public class BaseActivity extends FragmentActivity {
}
