// Stand-in for the Umeng analytics SDK's MobclickAgent: analytics are not collected, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
