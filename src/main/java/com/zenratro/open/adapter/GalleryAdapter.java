/*
 * Binds VoiceIndex items to gallery_item cells showing a cover and a title, and dims every cell
 * except the selected position. setSelectItem stores the selection and triggers a redraw, and
 * getView sets each cell's alpha from it.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.StringUtils;

import java.util.List;

/** The school gallery's pages: cover and title of each VoiceIndex; the selected one is opaque. */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<VoiceIndex> mList;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first item is drawn opaque until setSelectItem is called.
	 */
	private int mSelectItem;

	public GalleryAdapter(Context context, List<VoiceIndex> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public void setSelectItem(int selectItem) {
		// Redraws only when the selection actually changes, so repeated calls with the same
		// position cost nothing.
		if (mSelectItem != selectItem) {
			mSelectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_item, parent, false);
		}
		VoiceIndex item = mList.get(position);
		// The cover falls back to image when cover is null or empty, and the title falls back to
		// name in the same way.
		BitmapHelp.getBitmapUtils(mContext, 1).display((ImageView) convertView.findViewById(R.id.iv_gallery_cover),
				StringUtils.isNullOrEmpty(item.cover) ? item.image : item.cover);
		((TextView) convertView.findViewById(R.id.tv_gallery_title)).setText(StringUtils.isNullOrEmpty(item.title) ? item.name : item.title);
		convertView.setAlpha(position == mSelectItem ? 1f : 0.6f);
		return convertView;
	}
}
