/*
 * Takes over the pager's page-change listener, redraws when a page is selected, and passes every
 * callback on to the listener set here. Size and dot count come from the pager's adapter at
 * measure and draw time, so a null pager or adapter just gives zero dots.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One dot per page of a ViewPager, the current one highlighted; it listens to the pager and forwards. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrent;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager; other code must register through
		// setOnPageChangeListener to still hear page changes.
		mViewPager.setOnPageChangeListener(this);
		mCurrent = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int count() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one dot diameter plus padding, with 1 px to spare.
		int h = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		// Each dot takes four radii of width: its diameter plus an equal gap.
		int w = (int) (count() * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float step = mRadius * 4;
		// Centres the row; e.g. width 100, radius 4, three dots: step 16, first x = (100 - 32) / 2
		// = 34, dots at 34, 50, 66.
		float x = (getWidth() - step * (n - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < n; i++) {
			mPaint.setColor(i == mCurrent ? 0xff7db451 : 0xffc3c3c3);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
