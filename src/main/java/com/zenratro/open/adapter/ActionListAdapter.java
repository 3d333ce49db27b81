/*
 * Shows a list of Tree items as rows with a cover image, title, price, time and distance, reusing
 * each row's views through a ViewHolder kept in the row's tag. The layout depends on the type
 * passed to the constructor: type 0 uses treeitem and marks the first mTopSize rows with a pinned
 * badge, and any other type uses treeitem_new and leaves the badge alone. Prices are formatted by
 * the static priceText, which other code can also call.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.Tree;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.StringUtils;

import java.util.ArrayList;

/**
 * 文件描述：活动列表适配器
 */
public class ActionListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<?> list;
	private SpannableString word;
	// 布局类型
	private int mType = 0;
	private Context mContext;
	/**
	 * Number of leading rows that show the pinned badge in type 0; with 2, rows 0 and 1 show it
	 * and all later rows hide it. It is read on every getView call.
	 */
	private int mTopSize = 0;

	
	public int getmTopSize() {
		return mTopSize;
	}

	public void setmTopSize(int mTopSize) {
		this.mTopSize = mTopSize;
	}

	/**
	 * The list is stored as given, and getView casts it to ArrayList<Tree>, so its items must be
	 * Tree.
	 */
	public ActionListAdapter(Context context, ArrayList<?> list, int type) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.list = list;
		this.mType = type;
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			switch (mType) {
			case 0:
				convertView = inflater.inflate(R.layout.treeitem, null);
				break;
			default:
				convertView = inflater.inflate(R.layout.treeitem_new, null);
				break;
			}

			holder = new ViewHolder();
			holder.mImageViewActionImg = (ImageView) convertView
					.findViewById(R.id.mImageViewActionImg);
			holder.mTextViewActionName = (TextView) convertView
					.findViewById(R.id.mTextViewActionName);
			holder.mTextViewActionTime = (TextView) convertView
					.findViewById(R.id.mTextViewActionTime);
			holder.mTextViewActionDistance = (TextView) convertView
					.findViewById(R.id.mTextViewActionDistance);
			holder.mTextViewActionPrice = (TextView) convertView
					.findViewById(R.id.mTextViewActionPrice);
			holder.mTextViewActionTop = (TextView) convertView
					.findViewById(R.id.mTextViewActionTop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		@SuppressWarnings("unchecked")
		ArrayList<Tree> ldlist = (ArrayList<Tree>) list;

		if (!StringUtils.isNullOrEmpty(ldlist.get(position).cover)) {
			// 图片加载
			BitmapHelp.getBitmapUtils(mContext, 1).display(
					holder.mImageViewActionImg, ldlist.get(position).cover);
		}

		// Only type 0 sets the badge, and it sets it both ways because a recycled row may still
		// carry the visibility of an earlier row.
		if(mType==0){
			if (position < (mTopSize)) {
				// 置顶
				holder.mTextViewActionTop.setVisibility(View.VISIBLE);
			} else {
				holder.mTextViewActionTop.setVisibility(View.GONE);
			}
		}

		String actionName = ldlist.get(position).title;
		holder.mTextViewActionName.setText(actionName);

		holder.mTextViewActionPrice.setText(priceText(ldlist.get(position).price));
		// A time longer than 16 characters is cut to its first 16, followed by "...". A
		// 20-character time shows 16 characters plus "...", and one of exactly 16 is shown whole.
		if (ldlist.get(position).event_time.length() > 16) {
			String mTime = ldlist.get(position).event_time.substring(0, 16);
			holder.mTextViewActionTime.setText(mTime + "...");
		} else {
			holder.mTextViewActionTime
					.setText(ldlist.get(position).event_time);
		}

		holder.mTextViewActionDistance
				.setText(ldlist.get(position).distance);
		return convertView;
	}

	/** "免费" for a zero price, else "￥{price}元" ("99.5" stays as written); text that is no number is shown as is. */
	public static String priceText(String price) {
		// parseDouble gives 0 for both "0" and "0.00", so both become "免费". A null price throws
		// NullPointerException and unparsable text throws NumberFormatException; both are caught
		// as RuntimeException, so null becomes "" and "abc" stays "abc".
		try {
			return Double.parseDouble(price) == 0 ? "免费" : "￥" + price + "元";
		} catch (RuntimeException e) {
			return price == null ? "" : price;
		}
	}

	private class ViewHolder {
		ImageView mImageViewActionImg;
		TextView mTextViewActionName;
		TextView mTextViewActionTime;
		TextView mTextViewActionDistance;
		TextView mTextViewActionPrice;
		TextView mTextViewActionTop;
	}
}
