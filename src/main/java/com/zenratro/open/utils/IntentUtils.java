/*
 * Opens ImageGridActivity to pick photos, passing the current count and the limit as extras. The
 * result comes back to the caller's onActivityResult with request code 0.
 */
package com.zenratro.open.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenratro.open.activity.ImageGridActivity;

public class IntentUtils {
	/**
	 * 选择照片
	 * @param size
	 * @param maxNum 最大照片数
	 * @param mContext
	 */
    public static void selectPhoto(int size, int maxNum,Activity mContext) {
		Intent intent = new Intent();
		intent.putExtra("size", size);
		intent.putExtra("maxNum", maxNum);
		intent.setClass(mContext, ImageGridActivity.class);
		mContext.startActivityForResult(intent, 0);
	}
}
