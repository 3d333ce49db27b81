/*
 * Returns a fixed-size thumbnail for a video in the MediaStore, caching the raw mini thumbnail by
 * video id in a shared static map. Each call crops and scales the cached bitmap anew to a square
 * whose side is the dd_dimen_170px dimension.
 */
package com.zenratro.open.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.zenratro.open.R;

import java.util.HashMap;

/**
 * 获取手机中视频的缩略图
 * 
 */
public class VideoCommFunction {
	public static HashMap<String, Bitmap> videoCache = new HashMap<String, Bitmap>();
	

	/**
	 * @param videoId
	 *            多媒体视频id
	 * @return
	 */
	public static Bitmap thumbnail(long videoId,Context mCtx) {
		Bitmap bitmap = videoCache.get(String.valueOf(videoId));
		if (bitmap == null) {
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(mCtx.getContentResolver(), videoId,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			// The cache is emptied whole once it reaches 100 entries, so it never holds more than
			// 100. A null thumbnail is stored too, but it is fetched again next time because null
			// reads as a miss.
			if (videoCache.size() >= 100) {
				videoCache.clear();
			}
			videoCache.put(String.valueOf(videoId), bitmap);
		}
		// 缩放到统一尺寸
		return resizeBitmap(bitmap,(int) mCtx.getResources().getDimension(R.dimen.dd_dimen_170px),(int) mCtx.getResources().getDimension(R.dimen.dd_dimen_170px));
	}
	/**
	 * 调整缩略图大小
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		}
		return bitmap;
	}
	
}
