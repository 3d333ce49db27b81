/*
 * Shows one province name per row from the list given to the constructor, reusing row views
 * through a ViewHolder tag.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.Province;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 动态布局映射
	/**
	 * Only scratch space for the item being bound; nothing reads it after getView.
	 */
	private Province mProvince;
	private ArrayList<Province> mProvinces;

	/**
	 * Leaves mProvinces and mInflater null, but getCount and getView need both.
	 */
	public ProvinceAdapter() {
	}

	public ProvinceAdapter(Context mContext,
			ArrayList<Province> mProvinces, boolean isProvince) {
		super();
		this.mProvinces = mProvinces;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mProvinces.size();
	}

	@Override
	public Province getItem(int position) {
		return mProvinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps the item root's layout parameters
			// without adding the view twice.
			convertView = mInflater.inflate(R.layout.provinceitem, parent, false);
			holder = new ViewHolder();
			holder.mTVProvince = (TextView) convertView
					.findViewById(R.id.mTVProvince);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mProvince = mProvinces.get(position);
		holder.mTVProvince.setText(mProvince.name);
		return convertView;
	}

	class ViewHolder {
		TextView mTVProvince;

	}
}
