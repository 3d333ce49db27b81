/*
 * Shows a list of Shuffling images full screen in a pager through ActionDetailAdapter.show,
 * starting at the intent's position, and closes on a tap.
 */
package com.zenratro.open.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ActionDetailAdapter;
import com.zenratro.open.data.Shuffling;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.view.CtroSrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 图片查看: ChatImageScan for Shuffling pictures ("iamges"), full screen and wrapping around, opened
 * on pager page "position" (the 1-based picture). A tap closes it; one picture does not swipe.
 */
@ContentView(R.layout.scanimage)
public class ScanImage extends BaseActivity {

	@ViewInject(R.id.mViewPagerVideo)
	private CtroSrollViewPager mViewPagerVideo;

	@ViewInject(R.id.mViewGroup)
	private LinearLayout mViewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		@SuppressWarnings("unchecked")
		ArrayList<Shuffling> images = (ArrayList<Shuffling>) getIntent().getSerializableExtra("iamges");
		// A missing extra becomes an empty list, so show and the size check below still receive a
		// list.
		if (images == null) {
			images = new ArrayList<Shuffling>();
		}
		mViewGroup.setVisibility(View.GONE);
		ActionDetailAdapter.show(mViewPagerVideo, images, false, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, getIntent().getIntExtra("position", 0));
		// With one picture or none, the pager does not scroll.
		mViewPagerVideo.setScrollable(images.size() > 1);
	}
}
