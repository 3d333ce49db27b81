/*
 * Draws a spinner as a 270-degree arc whose start angle comes from the uptime clock, one full turn
 * per second. It keeps redrawing itself every 30 ms while visible, with no animator and no stored
 * state.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Loading indicator: a rotating arc, redrawn while visible. */
public class ZenratroImageView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ZenratroImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(0xff7db451);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 40dp square, e.g. 80 px at density 2, unless the parent's spec forces another
		// size.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, at least 2 px, and the radius keeps one
		// stroke width inside the edge: for 80 px, stroke 8 and r 32.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		if (r <= 0) {
			return;
		}
		mPaint.setStrokeWidth(stroke);
		mRect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		// Uptime modulo 1000 times 0.36 maps each second onto 0 to 360 degrees.
		canvas.drawArc(mRect, (SystemClock.uptimeMillis() % 1000) * 0.36f, 270, false, mPaint);
		// Scheduling the next frame only while VISIBLE ends the self-redraw loop once the view is
		// hidden.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(30);
		}
	}
}
