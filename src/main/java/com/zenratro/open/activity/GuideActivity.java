/*
 * Moves the child views of the page holder into a list and serves that list through a ViewPager
 * adapter, so the pages are laid out in XML but swiped at runtime. The start button then records
 * that the first run is done and replaces this screen with the main tabs.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenratro.open.R;
import com.zenratro.open.main.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: swipeable pages taken from the layout's page holder; 立即体验 on the last page
 * stores "isFirstIn"=false in "first_pref" and opens the main tabs.
 */
@ContentView(R.layout.guide)
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.mViewPagerGuide)
	private ViewPager mViewPagerGuide;
	@ViewInject(R.id.mLinearLayoutPages)
	private LinearLayout mLinearLayoutPages;

	private List<View> mPages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Always takes child 0 and removes it, because a view can have only one parent and each
		// page must leave the holder before the pager can add it. Taking from the front keeps the
		// XML order.
		while (mLinearLayoutPages.getChildCount() > 0) {
			mPages.add(mLinearLayoutPages.getChildAt(0));
			mLinearLayoutPages.removeViewAt(0);
		}
		mViewPagerGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view objects serve each position, so destroyItem must remove a page
				// before it can be added again.
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@OnClick(R.id.mButtonStart)
	public void onStartClick(View v) {
		// commit() writes synchronously, so the flag is stored before the activity finishes.
		getSharedPreferences("first_pref", MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		startActivity(new Intent(this, MainTabActivity.class));
		// finish() takes the guide off the back stack, so back from the main tabs does not return
		// here.
		finish();
	}
}
