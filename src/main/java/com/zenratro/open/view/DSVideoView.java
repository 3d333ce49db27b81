/*
 * Fits the video inside the parent, matching one side and letting the other fall short, by
 * rewriting the layout params of the view passed in.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

/** A VideoView that can size itself to fit its parent while keeping the video's ratio. */
public class DSVideoView extends VideoView {

	public DSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void adjustAspectRatio(View self, int videoW, int videoH) {
		View parent = (View) self.getParent();
		// Before layout the parent's size is 0, so the call does nothing until it has been
		// measured.
		if (parent == null || videoW <= 0 || videoH <= 0 || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
			return;
		}
		// E.g. parent 1080x1920 and video 640x360: scale = min(1.6875, 5.33) = 1.6875, giving
		// 1080x607.
		float scale = Math.min((float) parent.getWidth() / videoW, (float) parent.getHeight() / videoH);
		ViewGroup.LayoutParams lp = self.getLayoutParams();
		lp.width = (int) (videoW * scale);
		lp.height = (int) (videoH * scale);
		self.setLayoutParams(lp);
	}
}
