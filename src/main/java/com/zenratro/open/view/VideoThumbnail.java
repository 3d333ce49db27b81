/*
 * Loads a video thumbnail through VideoCommFunction on one shared background thread, then sets it
 * on the main thread. A result is dropped if the view has since been bound to another id, as
 * happens with recycled list rows.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenratro.open.utils.VideoCommFunction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An ImageView showing a local video's MediaStore thumbnail, loaded off the main thread. */
public class VideoThumbnail extends ImageView {
	/** One worker, since VideoCommFunction's cache is not thread-safe. */
	private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
	/**
	 * -1 means no id is bound yet; each finished load is checked against this field.
	 */
	private long mVideoId = -1;

	public VideoThumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void fetchImage(final long videoId) {
		// Skips reloading only when the same id already shows an image, so an earlier load that
		// produced nothing is retried.
		if (videoId == mVideoId && getDrawable() != null) {
			return;
		}
		mVideoId = videoId;
		// Clears the old picture at once, so a reused view never shows the previous video while
		// the new one loads.
		setImageDrawable(null);
		final Context ctx = getContext().getApplicationContext();
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = VideoCommFunction.thumbnail(videoId, ctx);
				post(new Runnable() {
					@Override
					public void run() {
						// A later fetchImage call has changed mVideoId, so this bitmap belongs to
						// an old id and is discarded.
						if (mVideoId == videoId && bm != null) {
							setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
}
