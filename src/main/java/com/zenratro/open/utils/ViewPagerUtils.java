package com.zenratro.open.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenratro.open.R;
import com.zenratro.open.adapter.VideoClassRoomAdapter;
import com.zenratro.open.data.VideoClassRoom;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerUtils {

	/**
	 * (Re)builds a wrap-around class carousel: list.size()+2 pages (page 0 mirrors the last class,
	 * the last page the first) and one dot per page, the two mirror dots hidden, so a dot's index is
	 * its pager position. The given adapter is replaced by a new one; the pager opens on page 1.
	 */
	public static void addVedioToVP(ArrayList<VideoClassRoom> list, LayoutInflater inflater, List<View> views,
			List<ImageView> tips, Context context, ViewGroup dotGroup, VideoClassRoomAdapter adapter, ViewPager pager,
			VideoClassRoomAdapter.ToVideoClass listener) {
		if (pager.getAdapter() != null) {
			pager.setAdapter(null);
		}
		views.clear();
		tips.clear();
		dotGroup.removeAllViews();
		int pages = list.isEmpty() ? 0 : list.size() + 2;
		for (int i = 0; i < pages; i++) {
			views.add(inflater.inflate(R.layout.video_class_item, null));
			ImageView dot = addDot(context, dotGroup);
			dot.setBackgroundResource(i == 1 ? R.drawable.lunbo_p : R.drawable.lunbo);
			dot.setVisibility(i == 0 || i == pages - 1 ? View.GONE : View.VISIBLE);
			tips.add(dot);
		}
		VideoClassRoomAdapter pagerAdapter = new VideoClassRoomAdapter(context, list);
		pagerAdapter.setViews(views);
		pagerAdapter.setToCardList(listener);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);
	}

	/** Adds one carousel dot (dd_dimen_8px apart) to dotGroup. */
	public static ImageView addDot(Context context, ViewGroup dotGroup) {
		ImageView dot = new ImageView(context);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) context.getResources().getDimension(R.dimen.dd_dimen_8px), 0, 0, 0);
		dotGroup.addView(dot, lp);
		return dot;
	}
}
