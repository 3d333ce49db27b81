package com.zenratro.open.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stored state: each Serializable bean is Java-serialised, Base64-encoded and kept under its key
 * in one SharedPreferences file.
 */
public class DsShareUtils {
	private static final String FILE_NAME = "zenratro_share";
	private final SharedPreferences mPrefs;

	public DsShareUtils(Context context) {
		mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** The bean stored under key, or null when there is none (or it no longer reads back). */
	public <T> T getEntryForShare(String key, Class<T> clazz) {
		String text = mPrefs.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			try {
				Object value = in.readObject();
				return clazz.isInstance(value) ? clazz.cast(value) : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			DsLogUtil.e("DsShareUtils", key + ": " + e);
			return null;
		}
	}

	/** Stores value under key; null removes the key. */
	public void setShareForEntry(String key, Object value) {
		if (value == null) {
			clearShare(key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			mPrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			DsLogUtil.e("DsShareUtils", key + ": " + e);
		}
	}

	public void clearShare(String key) {
		mPrefs.edit().remove(key).commit();
	}
}
