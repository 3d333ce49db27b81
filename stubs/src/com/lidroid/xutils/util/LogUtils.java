// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.util;

import android.text.TextUtils;
import android.util.Log;

/** Logs with a tag made of customTagPrefix and the calling class, method and line. */
public class LogUtils {
	public static String customTagPrefix = "";
	public static boolean allowI = true;

	public static void e(String msg) {
		Log.e(tag(new Throwable().getStackTrace()[1]), String.valueOf(msg));
	}

	private static String tag(StackTraceElement caller) {
		String cls = caller.getClassName();
		cls = cls.substring(cls.lastIndexOf('.') + 1);
		int inner = cls.indexOf('$');
		if (inner > 0) {
			cls = cls.substring(0, inner);
		}
		String tag = cls + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
		return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
	}
}
