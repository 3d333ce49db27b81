/*
 * Lays out local videos as square grid cells, each holding a VideoThumbnail and a duration label
 * in minutes and seconds. The cell size is fixed once in the constructor from the screen width.
 * Each new cell gets those layout params before its ViewHolder is stored in its tag.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.VideoLocal;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.photo.BitmapCache;
import com.zenratro.open.view.VideoThumbnail;

import java.util.ArrayList;
import java.util.List;

public class AllVideosAdapter extends BaseAdapter {
	private List<VideoLocal> mVideoLocals = new ArrayList<VideoLocal>();
	private Context mContext;
	private LayoutInflater inflater;
	BitmapCache cache;
	int covertviewWidth;

	/**
	 * The no-argument form keeps the empty list, so getCount returns 0 and no cells are built.
	 */
	public AllVideosAdapter() {
	}

	/**
	 * Cell side = (screen width − twice dd_dimen_6px) / 4, which gives four cells across. With a
	 * 1080-pixel screen and a 6-pixel dimension, (1080 − 12) / 4 = 267; integer division drops any
	 * remainder.
	 */
	public AllVideosAdapter(List<VideoLocal> mVideoLocals, Context mContext) {
		this.mVideoLocals = mVideoLocals;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		cache = new BitmapCache();
		int screenwidth = DSDeviceUtil.getScreenWidth(mContext);
		int diemns = (int) mContext.getResources()
				.getDimension(R.dimen.dd_dimen_6px) * 2;
		covertviewWidth = (screenwidth - diemns) / 4;
	}

	@Override
	public int getCount() {
		return mVideoLocals.size();
	}

	@Override
	public VideoLocal getItem(int position) {
		return mVideoLocals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vedio_image_grid, parent,
					false);
			holder = new ViewHolder();
			holder.image = (VideoThumbnail) convertView.findViewById(R.id.image);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					covertviewWidth, covertviewWidth);
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoLocal video = mVideoLocals.get(position);
			// duration is divided by 1000 into whole seconds, so it is read as milliseconds:
			// 125400 gives 125 seconds. Only a non-zero duration updates the label.
			if (video.duration != 0) {
				int time = (int) video.duration / 1000;
				setTime(time, holder.tv_time);
			}
			holder.image.fetchImage(video.id);
		return convertView;
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * 
	 * @param time
	 *            秒
	 * @param tv_time
	 */
	private void setTime(int time, TextView tv_time) {
		// Minutes and seconds are each padded to two digits. 7 seconds shows "00:07", 125 shows
		// "02:05", and 6000 shows "100:00" because minutes are not capped. A time of 0 or less
		// leaves the label unchanged.
		if (time > 0) {
			String minute = "";
			String second = "";
			if (time < 60) {
				minute = "00";
				if (time < 10) {
					if (time >= 0) {
						second = "0" + time;
					} else {
						second = "00";
					}
				} else {
					second = time + "";
				}

			} else {
				if (time / 60 < 10) {
					minute = "0" + time / 60;
				} else {
					minute = time / 60 + "";
				}
				if (time % 60 < 10) {
					second = "0" + time % 60;
				} else {
					second = time % 60 + "";
				}
			}
			tv_time.setText(minute + ":" + second);
		}

	}

	class ViewHolder {
		private VideoThumbnail image;
		private TextView tv_time;
	}
}
