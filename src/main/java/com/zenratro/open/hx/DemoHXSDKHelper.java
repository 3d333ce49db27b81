package com.zenratro.open.hx;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's easemob helper (only through {@link HXSDKHelper#getInstance()}); keeps the visible activities, newest first. */
public class DemoHXSDKHelper extends HXSDKHelper {
	private final List<Activity> mActivityList = new ArrayList<Activity>();

	DemoHXSDKHelper() {
	}

	public void pushActivity(Activity activity) {
		if (!mActivityList.contains(activity))
			mActivityList.add(0, activity);
	}

	public void popActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	public boolean hasForegroundActivies() {
		return !mActivityList.isEmpty();
	}
}
