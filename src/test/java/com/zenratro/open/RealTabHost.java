package com.zenratro.open;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run, as on a phone: Robolectric's built-in TabHost shadow keeps
 * tabs in a list of its own and never puts their indicators in the TabWidget.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
