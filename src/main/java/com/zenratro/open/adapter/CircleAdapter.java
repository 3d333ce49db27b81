/*
 * Binds a list of circles to rows showing a cover, a name and an optional follow toggle. getView
 * reuses or inflates circle_item, loads the cover through BitmapHelp and picks the toggle icon
 * from is_focused. A tap on the toggle goes to the AddOrDelete set with setAddOrDelete. The
 * adapter never changes is_focused itself, so the icon only changes after the caller updates the
 * circle and refreshes.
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
import com.zenratro.open.data.Circle;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsShareUtils;

import java.util.List;

/**
 * Circle rows: cover, name and, when showFocus, a follow / unfollow button by is_focused that goes
 * through {@link AddOrDelete} (toLogin when no user is stored).
 */
public class CircleAdapter extends BaseAdapter {

	/**
	 * Callbacks for the toggle: each tap calls exactly one of them, and none when no listener is
	 * set.
	 */
	public interface AddOrDelete {
		void addCircle(Circle circle);

		void deleteCircle(Circle circle);

		void toLogin(Circle circle);
	}

	private Context mContext;
	private List<Circle> mCircles;
	private boolean mShowFocus;
	private LayoutInflater mInflater;
	private AddOrDelete mAddOrDelete;

	public CircleAdapter(Context context, List<Circle> circles, boolean showFocus) {
		mContext = context;
		mCircles = circles;
		mShowFocus = showFocus;
		mInflater = LayoutInflater.from(context);
	}

	public void setAddOrDelete(AddOrDelete addOrDelete) {
		mAddOrDelete = addOrDelete;
	}

	@Override
	public int getCount() {
		return mCircles.size();
	}

	@Override
	public Object getItem(int position) {
		return mCircles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_item, parent, false);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_circle_cover);
		TextView name = (TextView) convertView.findViewById(R.id.tv_circle_name);
		ImageView focus = (ImageView) convertView.findViewById(R.id.iv_circle_focus);
		final Circle circle = mCircles.get(position);
		BitmapHelp.getBitmapUtils(mContext, 2).display(cover, circle.cover);
		name.setText(circle.name);
		focus.setVisibility(mShowFocus ? View.VISIBLE : View.GONE);
		// Only the exact string "1" counts as followed; null, "0" or anything else shows the add
		// icon and sends a tap to addCircle.
		final boolean focused = "1".equals(circle.is_focused);
		focus.setImageResource(focused ? R.drawable.delete_circle : R.drawable.add_circle_p);
		// A new listener is set on every bind because rows are recycled; it captures this
		// position's circle and state, so a reused row never acts on the circle it showed before.
		focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAddOrDelete == null) {
					return;
				}
				// Login is checked at tap time by reading the stored Userinfo entry; when none is
				// stored, toLogin is called whatever the followed state.
				if (new DsShareUtils(mContext).getEntryForShare("Userinfo", UserInfo.class) == null) {
					mAddOrDelete.toLogin(circle);
				} else if (focused) {
					mAddOrDelete.deleteCircle(circle);
				} else {
					mAddOrDelete.addCircle(circle);
				}
			}
		});
		return convertView;
	}
}
