package com.zenratro.open.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;

/**
 * DSBitmapHelp without the resize suffix: one shared loader over the same disk cache, with the
 * same per-type placeholders. setImage and getAuthorImage are DSBitmapHelp's.
 */
public class BitmapHelp extends DSBitmapHelp {
	private static BitmapUtils sBitmapUtils;

	private BitmapHelp() {
	}

	private static String cacheDir() {
		File dir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR_PATH);
		dir.mkdirs();
		return dir.getPath();
	}

	/** The shared loader with type's placeholder (a type outside 1..8 keeps the last one). */
	public static BitmapUtils getBitmapUtils(Context context, int type) {
		if (sBitmapUtils == null) {
			sBitmapUtils = new BitmapUtils(context.getApplicationContext(), cacheDir(), 0, 5120);
		}
		configPlaceholder(sBitmapUtils, context, type);
		return sBitmapUtils;
	}

	/** Shows uri in view with type's placeholder; the three flags are not read (callers pass false, true, false). */
	public static void getBitmapUtils(Context context, ImageView view, String uri, int type, boolean resize, boolean placeholder, boolean fullWidth) {
		getBitmapUtils(context, type).display(view, uri);
	}

	/** Fetches uri into the disk cache, so that getAuthorImage finds it later. */
	public static void downImage(Object unused, String uri, Context context) {
		if (!StringUtils.isNullOrEmpty(uri)) {
			getBitmapUtils(context, 0).display(new ImageView(context.getApplicationContext()), uri);
		}
	}
}
