/*
 * Forwards each vertical scroll offset of this ScrollView to one listener, so a screen can react
 * to how far its content has scrolled.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its vertical scroll position to an OnScrollListener. */
public class NewScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mOnScrollListener;

	public NewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			// t is the new top offset in pixels; the horizontal and previous offsets are not
			// passed on.
			mOnScrollListener.onScroll(t);
		}
	}
}
