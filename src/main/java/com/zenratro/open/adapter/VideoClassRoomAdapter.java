/*
 * Pages a looping carousel of video classes in a ViewPager from pre-inflated views supplied
 * through setViews. views is expected to hold two more pages than list: page 0 shows the last
 * class, the last page shows the first, and page i otherwise shows item i-1. For example, 3
 * classes on 5 pages map pages 0 to 4 onto items 2, 0, 1, 2, 0. Tapping a page hands a class in
 * state "0" or "1" to the ToVideoClass callback and opens ClientActivity for a class in state "2".
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.ClientActivity;
import com.zenratro.open.data.VideoClassRoom;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频直播课堂适配器
 * 
 */
public class VideoClassRoomAdapter extends PagerAdapter {

	Context mContext;
	/**
	 * Holds whichever class was bound or tapped most recently; instantiateItem and the click
	 * listener both overwrite it.
	 */
	VideoClassRoom VideoClassRoom;
	ToVideoClass mToCardList;
	/**
	 * The page views themselves, returned as the page keys, so isViewFromObject can compare by
	 * identity.
	 */
	List<View> views = new ArrayList<View>();

	public void setViews(List<View> views) {
		this.views = views;
	}

	private ArrayList<?> list;

	public VideoClassRoomAdapter(Context mContext, ArrayList<?> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The page count comes from views, not list, so the two extra wraparound pages are
		// counted.
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = views.get(position);
		((ViewGroup) container).addView(view, 0);
		ImageView mIVVideo = (ImageView) view.findViewById(R.id.mIVVideo);
		ImageView mImageViewVideo = (ImageView) view.findViewById(R.id.mImageViewVideo);
		TextView tv_class_title = (TextView) view.findViewById(R.id.tv_class_title);
		TextView mTVClass = (TextView) view.findViewById(R.id.mTVClass);
		TextView tv_author_info = (TextView) view.findViewById(R.id.tv_author_info);
		LinearLayout ll_gif_live = (LinearLayout) view.findViewById(R.id.ll_gif_live);
		if (view != null) {
			if (position == 0) {
				// Wraparound mapping; with list.size() + 2 pages, every index stays in range.
				VideoClassRoom = (VideoClassRoom) list.get(list.size() - 1);
			} else if (position == views.size() - 1) {
				VideoClassRoom = (VideoClassRoom) list.get(0);
			} else {
				VideoClassRoom = (VideoClassRoom)  list.get(position  - 1);
			}
			BitmapHelp.getBitmapUtils(mContext, 1).display(mIVVideo, VideoClassRoom.image);
			mImageViewVideo.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(VideoClassRoom.title)) {
				tv_class_title.setText(VideoClassRoom.title);
			}
			if (!StringUtils.isNullOrEmpty(VideoClassRoom.expert)) {
				tv_author_info.setText("主讲人：" + VideoClassRoom.expert + " /  " + VideoClassRoom.stime);
			}
			// An empty state, or one other than "0", "1" or "2", leaves mTVClass and ll_gif_live
			// as they were before.
			if (!StringUtils.isNullOrEmpty(VideoClassRoom.state)) {
				if (VideoClassRoom.state.equals("0")) {
					mTVClass.setText("即将开播");
					mTVClass.setVisibility(View.VISIBLE);
					ll_gif_live.setVisibility(View.GONE);
					mImageViewVideo.setVisibility(View.GONE);
				} else if (VideoClassRoom.state.equals("1")) {
					ll_gif_live.setVisibility(View.VISIBLE);
					mTVClass.setVisibility(View.GONE);
					mImageViewVideo.setVisibility(View.GONE);
				} else if (VideoClassRoom.state.equals("2")) {
					mTVClass.setText("已结束");
					mTVClass.setVisibility(View.VISIBLE);
					ll_gif_live.setVisibility(View.GONE);
					mImageViewVideo.setVisibility(View.VISIBLE);
				}
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recomputes the class from position, because the shared field may hold a
				// different page's class by the time of the tap.
				if (position == 0) {
					VideoClassRoom = (VideoClassRoom) list.get(list.size() - 1);
				} else if (position == views.size() - 1) {
					VideoClassRoom = (VideoClassRoom) list.get(0);
				} else {
					VideoClassRoom = (VideoClassRoom)  list.get(position  - 1);
				}
				if ("0".equals(VideoClassRoom.state) || "1".equals(VideoClassRoom.state)) {
					// setToCardList must have been called before a class in state "0" or "1" is
					// tapped.
					mToCardList.toVideoClass(VideoClassRoom);
				}else if("2".equals(VideoClassRoom.state)){
					mContext.startActivity(new Intent(mContext,ClientActivity.class)
					.putExtra("mClassId", VideoClassRoom.vid));
				}
			}
		});

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 课堂被点击后触发的回调
	public interface ToVideoClass {
		void toVideoClass(VideoClassRoom videoClass);
	}

	public void setToCardList(ToVideoClass mToCardList) {
		this.mToCardList = mToCardList;
	}
}
