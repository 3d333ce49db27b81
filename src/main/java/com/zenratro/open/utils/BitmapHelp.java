package com.zenratro.open.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zenratro.open.R;

import java.io.File;

/**
 * DSBitmapHelp without the resize suffix: one shared loader over the same disk cache, with the
 * same per-type placeholders. setImage and getAuthorImage are DSBitmapHelp's.
 */
public class BitmapHelp extends DSBitmapHelp {
	/** Placeholder of each type 1..8, as in DSBitmapHelp. */
	private static final int[] PLACEHOLDERS = {R.drawable.default_big_pic, R.drawable.action_index,
			R.drawable.profressor_pinglun, R.drawable.unlogin_index, R.drawable.denglumorentupian,
			R.drawable.fensi_default, R.drawable.denglumorentupian, R.drawable.vedio_default};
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
		if (type >= 1 && type <= PLACEHOLDERS.length) {
			Drawable d = context.getResources().getDrawable(PLACEHOLDERS[type - 1]);
			sBitmapUtils.configDefaultLoadingImage(d);
			sBitmapUtils.configDefaultLoadFailedImage(d);
		}
		return sBitmapUtils;
	}

	/**
	 * Shows uri in view. resize asks the server for the view's size; placeholder uses type's
	 * placeholder (else none); fullWidth sizes the view as setImage does.
	 */
	public static void getBitmapUtils(Context context, ImageView view, String uri, int type, boolean resize, boolean placeholder, boolean fullWidth) {
		if (fullWidth) {
			setImage(context, view, uri);
			return;
		}
		if (resize && view.getWidth() > 0 && view.getHeight() > 0) {
			uri = DSBitmaputils.getUrl(uri, view.getWidth(), view.getHeight());
		}
		(placeholder ? getBitmapUtils(context, type) : new BitmapUtils(context, cacheDir(), 0, 5120)).display(view, uri);
	}

	/** Fetches uri into the disk cache, so that getAuthorImage finds it later. */
	public static void downImage(Object unused, String uri, Context context) {
		if (!StringUtils.isNullOrEmpty(uri)) {
			getBitmapUtils(context, 0).display(new ImageView(context.getApplicationContext()), uri);
		}
	}
}
