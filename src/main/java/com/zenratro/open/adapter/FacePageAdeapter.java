/*
 * Pages through a fixed list of views supplied by the caller. Each page's key object is the view
 * itself, which is why isViewFromObject compares by identity, and views are added to and removed
 * from the pager as it asks.
 */
package com.zenratro.open.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/** Pager over prebuilt face grid pages. */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> mViews;

	public FacePageAdeapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
