package com.zenratro.open.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.main.ZenraTroApplication;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text helpers: emoticon spans, styled ranges, version, update download, soft keyboard. */
public class StringUtils {
	/** Faces on one page of the face panel; the cell after them deletes. */
	public static final int FACES_PER_PAGE = 20;
	private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
	private static final Pattern LAST_FACE_CODE = Pattern.compile(FACE_CODE.pattern() + "$");

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The text with each emoticon code shown as its image; the characters stay as they are. */
	public static SpannableString addStringLight(Context context, String text) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		ZenraTroApplication app = ZenraTroApplication.getInstance();
		if (app == null) {
			return ss;
		}
		Map<String, Integer> faces = app.getFaceMap();
		int size = (int) (context.getResources().getDisplayMetrics().density * 20);
		Matcher m = FACE_CODE.matcher(ss);
		while (m.find()) {
			Integer id = faces.get(m.group());
			if (id != null && id != 0) {
				ss.setSpan(faceSpan(context, id, size), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/** Text size (px) and colour on [start,end); a non-empty family also sets the typeface. */
	public static SpannableString getSizeStyle(SpannableString ss, Context context, String family, int size, int start, int end, int color, int flag) {
		ss.setSpan(new AbsoluteSizeSpan(size), start, end, flag);
		ss.setSpan(new ForegroundColorSpan(color), start, end, flag);
		if (!isNullOrEmpty(family)) {
			ss.setSpan(new TypefaceSpan(family), start, end, flag);
		}
		return ss;
	}

	/** Relative size and colour on [start,end) of text; shown in target when there is one. */
	public static SpannableString getMoreStyle(TextView target, String text, double scale, int start, int end, int color, int flag) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan((float) scale), start, end, flag);
		ss.setSpan(new ForegroundColorSpan(color), start, end, flag);
		if (target != null) {
			target.setText(ss);
		}
		return ss;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			DsLogUtil.e("version", e.toString());
			return "";
		}
	}

	/** Downloads the new version's APK at v.url with the DownloadManager, else opens the URL. */
	public static void download(VersionDownLoad v, Context context) {
		if (v == null || isNullOrEmpty(v.url)) {
			return;
		}
		Uri uri = Uri.parse(v.url);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm != null) {
			try {
				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setTitle("新版本" + (v.version == null ? "" : v.version));
				request.setMimeType("application/vnd.android.package-archive");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				dm.enqueue(request);
				Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
				return;
			} catch (Exception e) {
				DsLogUtil.e("download", e.toString());
			}
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void openKeybord(EditText editText, Context context) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		DsLogUtil.showSoftKeyBroad(context, editText);
	}

	public static void hideSoftKeyBoard(Activity activity) {
		DsLogUtil.hideSoftKeyBoard(activity);
	}

	/** Hides the keyboard whether or not a view has focus (used before finishing). */
	public static void closeInputSoftState(Activity activity) {
		View focus = activity.getCurrentFocus();
		View view = focus != null ? focus : activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * A face-panel tap: cell position of page inserts faceKeys[page * FACES_PER_PAGE + position]
	 * at the cursor as an image; cell FACES_PER_PAGE deletes the face or character before it.
	 */
	public static void handleBiaoQing(EditText editText, int position, int page, Context context, List<String> faceKeys) {
		Editable text = editText.getText();
		int cursor = editText.getSelectionStart();
		if (cursor < 0) {
			cursor = text.length();
		}
		Map<String, Integer> faces = ZenraTroApplication.getInstance().getFaceMap();
		if (position == FACES_PER_PAGE) {
			if (cursor > 0) {
				Matcher m = LAST_FACE_CODE.matcher(text.subSequence(0, cursor));
				text.delete(m.find() && faces.containsKey(m.group()) ? m.start() : cursor - 1, cursor);
			}
			return;
		}
		int index = page * FACES_PER_PAGE + position;
		if (position > FACES_PER_PAGE || index >= faceKeys.size()) {
			return;
		}
		String key = faceKeys.get(index);
		SpannableString ss = new SpannableString(key);
		Integer id = faces.get(key);
		if (id != null && id != 0) {
			ss.setSpan(faceSpan(context, id, (int) (editText.getTextSize() * 1.3f)), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.insert(cursor, ss);
	}

	private static ImageSpan faceSpan(Context context, int drawableId, int size) {
		Drawable d = context.getResources().getDrawable(drawableId);
		d.setBounds(0, 0, size, size);
		return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
	}
}
