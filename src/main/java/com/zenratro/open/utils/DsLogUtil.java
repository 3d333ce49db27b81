/*
 * Thin wrappers over android.util.Log, plus two soft-keyboard helpers. The four-argument log picks
 * the Log level from the given priority and passes the throwable when one is present. The shorter
 * overloads either route into it or call Log directly, with either the caller's tag or a fixed
 * default tag.
 */
package com.zenratro.open.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 类说明:log输出
 */
public class DsLogUtil
{
	/**
	 * Gates only the priority-based log methods; the single-level helpers such as e(tag, str)
	 * always log.
	 */
	private static final boolean isLog = true;
	public static final String JACK_TAG = "jack.log";
	private static final String DEFAULT_TAG = "jx_zhagen_log";

	public static void log(String tag, int type, String str, Throwable throwable)
	{
		if (isLog)
		{
			// Priorities other than the five listed Log constants, such as Log.ASSERT, match no
			// case and log nothing.
			switch (type)
			{
			case Log.VERBOSE:
				if (throwable == null)
				{
					Log.v(tag, str);
				}
				else
				{
					Log.v(tag, str, throwable);
				}
				break;
			case Log.DEBUG:
				if (throwable == null)
				{
					d(tag, str);
				}
				else
				{
					Log.d(tag, str, throwable);
				}
				break;
			case Log.INFO:
				if (throwable == null)
				{
					Log.i(tag, str);
				}
				else
				{
					Log.i(tag, str, throwable);
				}
				break;
			case Log.WARN:
				if (throwable == null)
				{
					Log.w(tag, str);
				}
				else
				{
					Log.w(tag, str, throwable);
				}
				break;
			case Log.ERROR:
				if (throwable == null)
				{
					Log.e(tag, str);
				}
				else
				{
					Log.e(tag, str, throwable);
				}
				break;
			}
		}
	}

	public static void log(String tag, int type, String str)
	{
		log(tag, type, str, null);
	}

	public static void v(String str)
	{
		Log.v(DEFAULT_TAG, str);
	}

	public static void d(String str)
	{
		Log.d(DEFAULT_TAG, str);
	}

	public static void i(String str)
	{
		Log.i(DEFAULT_TAG, str);
	}

	public static void e(String str)
	{
		Log.e(DEFAULT_TAG, str);
	}
	
	public static void v(String tag,String str)
	{
		Log.v(tag, str);
	}

	public static void d(String tag,String str)
	{
		Log.d(tag, str);
	}

	public static void i(String tag,String str)
	{
		Log.i(tag, str);
	}

	public static void e(String tag,String str)
	{
		Log.e(tag, str);
	}

	/**
	 * Uses the INFO level and the default tag, and does obey isLog.
	 */
	public static void log(String str)
	{
		log(DEFAULT_TAG, Log.INFO, str, null);
	}
	public static void hideSoftKeyBoard(Activity mActivity) {
		// peekDecorView returns null before the window has a decor view, so hiding is attempted
		// only once the window exists and holds a token.
		View view = mActivity.getWindow().peekDecorView();
		if (view != null && view.getWindowToken() != null) {
			try {
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any exception here, including when no view holds focus, is printed and
				// swallowed.
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void showSoftKeyBroad(Context mContext,EditText mEt) {
    	//得到InputMethodManager的实例
    	InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// SHOW_IMPLICIT marks the request as not made directly by the user.
    	imm.showSoftInput(mEt, InputMethodManager.SHOW_IMPLICIT);
    	}
}
