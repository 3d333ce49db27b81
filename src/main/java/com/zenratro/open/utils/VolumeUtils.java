/*
 * Levels form a fixed window of 32 bars: each report shifts the window left and puts the new level
 * at the right end. Drawing happens only while drawing is on or when it is switched off to blank
 * the surface, and initVolumes must run first to give draw a holder.
 */
package com.zenratro.open.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Arrays;

/**
 * 直播音量条: keeps the latest levels the Recorder reports (message what 0x02, arg1 0..100) and
 * draws them as bars on the SurfaceView while drawing is on.
 */
public class VolumeUtils {
	private static final int BARS = 32;
	private final int[] mLevels = new int[BARS];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SurfaceHolder mHolder;
	private boolean isDrawing;

	public void initVolumes(SurfaceView view) {
		// Putting the surface on top with a transparent format lets the bars float over the views
		// behind it.
		view.setZOrderOnTop(true);
		mHolder = view.getHolder();
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		mPaint.setColor(Color.parseColor("#7db451"));
	}

	public void setDrawing(boolean drawing) {
		isDrawing = drawing;
		if (!drawing) {
			// Zeroing the levels and drawing once leaves a row of minimum-height bars after
			// drawing stops.
			Arrays.fill(mLevels, 0);
			draw();
		}
	}

	public void drawVolume(Message msg) {
		System.arraycopy(mLevels, 1, mLevels, 0, BARS - 1);
		mLevels[BARS - 1] = Math.max(0, Math.min(100, msg.arg1));
		if (isDrawing) {
			draw();
		}
	}

	private void draw() {
		// lockCanvas gives null while the surface is not ready, so that frame is skipped.
		Canvas canvas = mHolder == null ? null : mHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float w = canvas.getWidth() / (float) BARS, h = canvas.getHeight();
		for (int i = 0; i < BARS; i++) {
			// Bars are at least 2 px and centred vertically; e.g. height 100 and level 50 give a
			// bar from y 25 to 75.
			float bar = Math.max(2, h * mLevels[i] / 100f);
			canvas.drawRect(i * w + 1, (h - bar) / 2, (i + 1) * w - 1, (h + bar) / 2, mPaint);
		}
		mHolder.unlockCanvasAndPost(canvas);
	}
}
