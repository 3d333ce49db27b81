package com.zenratro.open.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.zenratro.open.R;
import com.zenratro.open.utils.BitmapHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat image viewer pages: ActionDetailAdapter for image messages. Expects two more views than
 * messages: page 0 shows the last image, the last page the first, page p image p-1.
 */
public class ChatImageScanAdapter extends PagerAdapter {
	private boolean isDetail = true;
	private ArrayList<EMMessage> listData;
	private Context mContext;
	private List<View> listView;

	public ChatImageScanAdapter(Context mContext, ArrayList<EMMessage> mShuffing, List<View> inflate) {
		this.mContext = mContext;
		this.listData = mShuffing;
		this.listView = inflate;
	}

	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public int getCount() {
		return listView.size();
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listView.get(position));
	}

	public Object instantiateItem(View container, int position) {
		View view = listView.get(position);
		((ViewGroup) container).addView(view, 0);
		ImageView mIVVideo = (ImageView) view.findViewById(R.id.mIVVideo);
		EMMessage message;
		if (position == 0) {
			message = listData.get(listData.size() - 1);
		} else if (position == listView.size() - 1) {
			message = listData.get(0);
		} else {
			message = listData.get(position - 1);
		}
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		String local = body.getLocalUrl();
		String url = local != null && new File(local).exists() ? local : body.getRemoteUrl();
		if (isDetail) {
			BitmapHelp.getBitmapUtils(mContext, 1).display(mIVVideo, url);
		} else {
			BitmapHelp.setImage(mContext, mIVVideo, url);
		}
		return view;
	}
}
