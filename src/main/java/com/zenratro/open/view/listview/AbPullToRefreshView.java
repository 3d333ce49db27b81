/*
 * Turns vertical drags at the child's edges into pulls that scroll this whole layout, revealing a
 * header above or a footer below, then hands off to a refresh or load listener. A gesture is
 * intercepted only after it passes the touch slop and the child can no longer scroll in that
 * direction. mMode holds the chosen direction for one gesture. mRefreshing and mLoading refuse new
 * pulls until the owner calls the matching finish method, which scrolls back to 0. Reaching the
 * last row of an AbsListView child also starts a load.
 */
package com.zenratro.open.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one list/scroll child (declared in XML) with a pull-down refresh header and a pull-up
 * load-more footer. The header sits above the top edge and the footer below the child; pulling
 * scrolls this layout to reveal them. The child fills the layout.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/**
	 * The pull direction of the current gesture, reset to NONE on every down event and after up or
	 * cancel.
	 */
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	private TextView mHeader, mFooter;
	private View mContent;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private boolean mPullRefreshEnable = true, mLoadMoreEnable = true, mRefreshing, mLoading;
	private int mBarHeight, mTouchSlop, mMode = NONE;
	private float mDownY;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Both bars are 50dp tall, and a pull must reach this height to trigger, e.g. 100 px at
		// density 2.
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = newBar("下拉刷新");
		mFooter = newBar("加载更多");
	}

	private TextView newBar(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(0xff666666);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The XML child is taken before the bars are added, because adding the header at index 0
		// shifts the child to index 1.
		mContent = getChildAt(0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// The negative margin places the header above the top edge, so it shows only while scrollY
		// is negative.
		lp.topMargin = -mBarHeight;
		addView(mHeader, 0, lp);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// The footer likewise hangs below the bottom edge and shows only at a positive scrollY.
		lp.bottomMargin = -mBarHeight;
		addView(mFooter, lp);
		if (mContent != null) {
			LayoutParams clp = (LayoutParams) mContent.getLayoutParams();
			// Height 0 with weight 1 makes the child fill all the height between the two hidden
			// bars.
			clp.height = 0;
			clp.weight = 1;
		}
		// AbsListView holds one scroll listener, so a listener set on the list elsewhere and this
		// one replace each other.
		if (mContent instanceof AbsListView) {
			((AbsListView) mContent).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int state) {
					// Loads once scrolling stops with the last row visible, e.g. 10 rows with
					// position 9 shown; an empty list never loads this way.
					if (state == SCROLL_STATE_IDLE && view.getCount() > 0
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						startLoad();
					}
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
				}
			});
		}
	}

	private boolean canScroll(int direction) {
		return mContent != null && mContent.canScrollVertically(direction);
	}

	private boolean busy() {
		return mRefreshing || mLoading;
	}

	/** Picks a pull mode from the move distance since the down event. */
	private boolean decide(float y) {
		float dy = y - mDownY;
		// Below the slop the gesture is still undecided: mMode stays NONE, and the next move event
		// tries again.
		if (Math.abs(dy) < mTouchSlop || busy()) {
			return false;
		}
		// A downward pull counts only when the child is already at its top, so ordinary list
		// scrolling is left to the child.
		if (dy > 0 && mPullRefreshEnable && mOnHeaderRefreshListener != null && !canScroll(-1)) {
			mMode = PULL_DOWN;
		} else if (dy < 0 && mLoadMoreEnable && mOnFooterLoadListener != null && !canScroll(1)) {
			mMode = PULL_UP;
		}
		return mMode != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mMode = NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mMode == NONE) {
			return decide(ev.getY());
		}
		// Once a mode is chosen, later events are taken from the child and go to onTouchEvent; a
		// down event always returns false here.
		return mMode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = NONE;
			// Returning true on down keeps the rest of the gesture coming here when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE && !decide(ev.getY())) {
				return true;
			}
			// The layout moves half the finger distance, capped at two bar heights: with 100 px
			// bars, a 300 px drag scrolls 150 and a 500 px drag stops at 200.
			int d = (int) Math.min(Math.abs(ev.getY() - mDownY) / 2, mBarHeight * 2);
			if (mMode == PULL_DOWN) {
				// Moving back past the down point clamps the scroll to 0 instead of pulling the
				// other way.
				scrollTo(0, -(ev.getY() > mDownY ? d : 0));
			} else {
				scrollTo(0, ev.getY() < mDownY ? d : 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Triggers only after a pull of at least one full bar height; a shorter pull springs
			// back.
			boolean far = Math.abs(getScrollY()) >= mBarHeight;
			if (mMode == PULL_DOWN && far) {
				startRefresh();
			} else if (mMode == PULL_UP && far) {
				startLoad();
			} else if (!busy()) {
				scrollTo(0, 0);
			}
			mMode = NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// Refuses a second start, e.g. the list's scroll listener calling startLoad during a
		// refresh.
		if (busy() || !mPullRefreshEnable || mOnHeaderRefreshListener == null) {
			return;
		}
		mRefreshing = true;
		mHeader.setText("正在刷新...");
		// Holds the header fully in view until onHeaderRefreshFinish.
		scrollTo(0, -mBarHeight);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void startLoad() {
		if (busy() || !mLoadMoreEnable || mOnFooterLoadListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		scrollTo(0, mBarHeight);
		mOnFooterLoadListener.onFooterLoad(this);
	}

	/**
	 * The owner must call this when its refresh ends, successful or not, or every later pull is
	 * refused.
	 */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		scrollTo(0, 0);
	}

	public void onFooterLoadFinish() {
		mLoading = false;
		mFooter.setText("加载更多");
		scrollTo(0, 0);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener l) {
		mOnFooterLoadListener = l;
	}

	/**
	 * Only new pulls check this flag; a refresh or load already running is not stopped.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}
}
