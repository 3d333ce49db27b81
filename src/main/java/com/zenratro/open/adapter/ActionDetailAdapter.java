package com.zenratro.open.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenratro.open.R;
import com.zenratro.open.data.Shuffling;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.ViewPagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：查看活动详情图片适配器
 */
public class ActionDetailAdapter extends PagerAdapter {
	// 判断图片是在预览页面还是详情页面
	private boolean isDetail = true;
	private ArrayList<Shuffling> listData;
	private Context mContext;
	private Shuffling slide;
	private ArrayList<View> listView;

	public ActionDetailAdapter(Context mContext,
			ArrayList<Shuffling> pictures, List<View> views) {
		this.mContext = mContext;
		// 传入进来的动态图片数据集合
		this.listData = pictures;
		// The caller must pass an ArrayList, or this cast throws ClassCastException.
		this.listView = (ArrayList<View>) views;
	}

	/**
	 * Shows pictures in pager as wrap-around pages of scan_item (size+2: page 0 mirrors the last
	 * picture, the last page the first), opening on page position (the 1-based picture). Landing on
	 * a mirror page jumps to the page it mirrors. dots (null = none) gets one dot per picture, the
	 * current one lunbo_p. A tap on a picture goes to onClick.
	 */
	public static ActionDetailAdapter show(final ViewPager pager, ArrayList<Shuffling> pictures, boolean detail,
			final ViewGroup dots, View.OnClickListener onClick, int position) {
		Context context = pager.getContext();
		final int n = pictures.size();
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; n > 0 && i < n + 2; i++) {
			View page = LayoutInflater.from(context).inflate(R.layout.scan_item, null);
			page.findViewById(R.id.mIVVideo).setOnClickListener(onClick);
			views.add(page);
		}
		if (dots != null) {
			dots.removeAllViews();
			for (int i = 0; i < n; i++) {
				ViewPagerUtils.addDot(context, dots);
			}
			dots.setVisibility(n > 1 ? View.VISIBLE : View.GONE);
		}
		ActionDetailAdapter adapter = new ActionDetailAdapter(context, pictures, views);
		adapter.setDetail(detail);
		pager.setAdapter(adapter);
		ViewPager.SimpleOnPageChangeListener wrap = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				int real = page == 0 ? n : page == n + 1 ? 1 : page;
				if (real != page) {
					pager.setCurrentItem(real, false);
				} else if (dots != null) {
					for (int i = 0; i < dots.getChildCount(); i++) {
						dots.getChildAt(i).setBackgroundResource(i == page - 1 ? R.drawable.lunbo_p : R.drawable.lunbo);
					}
				}
			}
		};
		pager.setOnPageChangeListener(wrap);
		pager.setCurrentItem(position);
		wrap.onPageSelected(pager.getCurrentItem());
		return adapter;
	}

	public boolean isDetail() {
		return isDetail;
	}

	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public int getCount() {
		return listView.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/*
	 * destroyItem(View container, int position, Object object) 滑动过后就销毁 position
	 * 不会像listview中的getview 一样重用
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listView.get(position));
	}

	/*
	 * instantiateItem(View container, int position) 当要显示的位置时 生成
	 * 对position位置的处理 与listview中的getview类似
	 */
	public Object instantiateItem(View container, int position) {
		View view = listView.get(position);
		((ViewGroup) container).addView(view, 0);

		ImageView mIVVideo = (ImageView) view.findViewById(R.id.mIVVideo);
		if (view != null) {
			// Each end holds one extra page: page 0 shows the last image, the last page shows the
			// first, and page p otherwise shows image p-1. With 3 images and 5 views, pages 0..4
			// show images 2,0,1,2,0. This expects exactly two more views than images.
			if (position == 0) {
				slide = listData.get(listData.size() - 1);
			} else if (position == listView.size() - 1) {
				slide = listData.get(0);
			} else {
				slide = listData.get(position - 1);
			}
			// Detail pages use the shared loader, and preview pages use setImage.
			if (isDetail) {
				BitmapHelp.getBitmapUtils(mContext, 1).display(mIVVideo,
						slide.url);
			} else {
				BitmapHelp.setImage(mContext, mIVVideo, slide.url);
			}

		}

		return view;
	}

}
