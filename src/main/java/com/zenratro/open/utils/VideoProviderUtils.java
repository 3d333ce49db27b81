/*
 * getList runs one media-store query and copies each usable row into a VideoLocal, closing the
 * cursor even when a read throws; getBitmap is static, needs no instance, and releases its
 * retriever whatever happens.
 */
package com.zenratro.open.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.zenratro.open.data.VideoLocal;

import java.util.ArrayList;
import java.util.List;

/** 本地视频: the device's videos from the media store, newest first, and a frame of a local file. */
public class VideoProviderUtils {
	private Context mContext;

	public VideoProviderUtils(Context context) {
		mContext = context;
	}

	public List<VideoLocal> getList() {
		List<VideoLocal> list = new ArrayList<VideoLocal>();
		String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
		// Sorting by DATE_ADDED descending is what gives the newest-first order; a null cursor
		// yields the empty list.
		Cursor c = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				VideoLocal v = new VideoLocal();
				// Indexes 0..5 follow the order of the columns array above, so reordering that
				// array means changing these reads too.
				v.id = c.getInt(0);
				v.displayName = c.getString(1);
				v.title = c.getString(2);
				v.path = c.getString(3);
				v.duration = c.getLong(4);
				v.size = c.getLong(5);
				// Rows whose DATA path is null or empty are dropped.
				if (!StringUtils.isNullOrEmpty(v.path)) {
					list.add(v);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The first frame of a local video, or null when it cannot be read. */
	public static Bitmap getBitmap(String path) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(path);
			return media.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				// Release has its own try, so a failure there is only logged and does not replace
				// the frame or null already being returned.
				media.release();
			} catch (Exception e) {
				DsLogUtil.e("VideoProviderUtils", "release " + e);
			}
		}
	}
}
