/*
 * Binds a list of entries to grid or list tiles, each showing a cover image above a name. Each row
 * view is inflated once, and its child views are cached in a ViewHolder stored as the view's tag,
 * so recycled views skip the lookups. Every bind reloads the cover through DSBitmapHelp at a size
 * read from two dimension resources. Every bind also replaces the image's click listener, so a
 * recycled tile opens the entry now shown in it.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.utils.DSBitmapHelp;

import java.util.ArrayList;

/**
 * Shows each ProlEntity as a cover image plus name. Tapping the image opens ProfessorActivity
 * with the entry's user id and name as extras.
 */
public class ProfressorImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, and getCount and getItem read it live.
	 */
	private ArrayList<?> list;
	private Context mContext;
	
	private SpannableString word;


	public ProfressorImageAdapter(Context context, ArrayList<?> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not an id taken from the data.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The list is declared untyped, so it must hold ProlEntity elements. A wrong element
		// type throws at the next line, which is outside the try, and escapes getView.
		ArrayList<ProlEntity> pro=(ArrayList<ProlEntity>) list;
		final ProlEntity mExpertEntity = pro.get(position);
		String avatar = mExpertEntity.cover;
		 // 如果view 没启用
		if (convertView == null) {
			// Inflating with a null parent drops any layout parameters set on the item layout's
			// root.
			convertView = inflater.inflate(R.layout.professoritem, null); //就解析item布局
			holder = new ViewHolder();
			holder.mTextViewProName = (TextView) convertView
					.findViewById(R.id.mTextViewProName);
			holder.mImageViewPro = (ImageView) convertView
					.findViewById(R.id.mImageViewPro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// getDimension returns pixels as a float, and the casts truncate them to the int width
			// and height passed for the decoded cover.
			DSBitmapHelp.getBitmapUtils(mContext, 1,
					(int) mContext.getResources().getDimension(
							R.dimen.dd_dimen_356px),
					(int) mContext.getResources().getDimension(
							R.dimen.dd_dimen_287px))
					.display(holder.mImageViewPro, avatar);
			holder.mTextViewProName.setText(mExpertEntity.name);
			// The listener captures this bind's final entry, so a recycled image never opens the
			// entry it showed before.
			holder.mImageViewPro.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("userid", mExpertEntity.user_id);
					intent.putExtra("username", mExpertEntity.name);
					intent.setClass(mContext, ProfessorActivity.class);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the two child views found once per inflated row, so later binds reuse them.
	 */
	private class ViewHolder {
		TextView mTextViewProName;
		ImageView mImageViewPro;
	}

}
