/*
 * Shows each Baby as a grid cell with a gender picture and an age line, reusing cell views through
 * a ViewHolder stored in the cell's tag.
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
import com.zenratro.open.data.Baby;
import com.zenratro.open.utils.CalendarUtils;

import java.util.ArrayList;

/**
 * 小孩gridview适配器；
 *
 */
public class BabyGridAdapter extends BaseAdapter {
	private ArrayList<Baby> babies = new ArrayList<Baby>();;
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * The no-argument form keeps the empty list, so getCount returns 0 and no cells are built.
	 */
	public BabyGridAdapter() {
	}

	public BabyGridAdapter(ArrayList<Baby> babies, Context mContext) {
		this.babies = babies;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return babies.size();
	}

	@Override
	public Baby getItem(int position) {
		return babies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, parent,
					false);
			holder = new ViewHolder();
			holder.mCircleImage = (ImageView) convertView
					.findViewById(R.id.mCircleImage);
			holder.mTVBirth = (TextView) convertView
					.findViewById(R.id.mTVBirth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Baby baby = babies.get(position);
		// gender must be a decimal integer string, since Integer.valueOf throws
		// NumberFormatException otherwise. 1 selects nankaola, 2 selects nvkaola, and any other
		// number sets no image here.
		if (Integer.valueOf(baby.gender) == 1) {
			holder.mCircleImage.setImageResource(R.drawable.nankaola);

		} else if (Integer.valueOf(baby.gender) == 2) {
			holder.mCircleImage.setImageResource(R.drawable.nvkaola);

		}
		// Visibility is set on every bind, so each cell shows the age line with the text
		// CalendarUtils.getAge returns for birthday.
		holder.mTVBirth.setVisibility(View.VISIBLE);
		holder.mTVBirth.setText(CalendarUtils.getAge(baby.birthday));
		return convertView;
	}

	class ViewHolder {
		private ImageView mCircleImage;
		private TextView mTVBirth;
	}
}
