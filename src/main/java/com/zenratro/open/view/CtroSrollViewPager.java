/*
 * Turning scrolling off makes both touch methods return false without calling the ViewPager code,
 * so the pager never drags.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off with setScrollable(false). */
public class CtroSrollViewPager extends ViewPager {
	private boolean mScrollable = true;

	public CtroSrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without interception, touches go on to the page's children.
		return mScrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable && super.onTouchEvent(ev);
	}
}
