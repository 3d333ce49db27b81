/*
 * Binds one of two row kinds, chosen once in the constructor: type 1 shows expert entries with an
 * avatar, name, tags and a certification label, and type 2 shows voice sessions with a cover,
 * title, speaker, time and a status area. getView inflates the layout for the type, stores its
 * views in a ViewHolder tag, then fills them from the item at that position. The type never
 * changes after construction, so a recycled row always holds the holder fields of the same layout,
 * and the fields of the other type stay null.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.StringUtils;

import java.util.List;

/**
 * 文件描述：专家适配器
 */
public class AllProAdapter extends BaseAdapter {
	private Context mContext;
	private List<?> mProfresorEntities;
	private DsShareUtils mDsShareUtils;
	private UserInfo mUserInfo;
	private LayoutInflater mInflater;
	private int type;

	/**
	 * Type 1 expects ProlEntity items and type 2 expects VoiceIndex items. With any other type
	 * no row layout is inflated.
	 */
	public AllProAdapter(Context context, List<?> mProfresorEntities, int type) {
		this.mContext = context;
		this.mProfresorEntities = mProfresorEntities;
		this.mDsShareUtils = new DsShareUtils(mContext);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	public int getCount() {
		return mProfresorEntities.size();
	}

	public Object getItem(int position) {
		return mProfresorEntities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only the holder fields of the active layout are looked up. The binding switch below uses
		// the same type, so it never reads the fields left null.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 1:
				convertView = mInflater.inflate(R.layout.all_pro_item, null);
				holder.mIVPro = (ImageView) convertView
						.findViewById(R.id.mIVPro);
				holder.mTVName = (TextView) convertView
						.findViewById(R.id.mTVName);
				holder.mTVType = (TextView) convertView
						.findViewById(R.id.mTVType);
				holder.mTVTags = (TextView) convertView
						.findViewById(R.id.mTVTags);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.all_voice_item, null);
				holder.mIVAuthor = (ImageView) convertView
						.findViewById(R.id.mIVAuthor);
				holder.ll_gif_live = (LinearLayout) convertView
						.findViewById(R.id.ll_gif_live);
				holder.mTVClass = (TextView) convertView
						.findViewById(R.id.mTVClass);
				holder.mTVTitle = (TextView) convertView
						.findViewById(R.id.mTVTitle);
				holder.mTVAuthor = (TextView) convertView
						.findViewById(R.id.mTVAuthor);
				holder.mTVTime = (TextView) convertView
						.findViewById(R.id.mTVTime);
				holder.mImageViewVideo = (ImageView) convertView
						.findViewById(R.id.mImageViewVideo);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case 1:
			ProlEntity mProfresorEntity = (ProlEntity) mProfresorEntities
					.get(position);
			// An empty name or empty tags leave that text view unchanged.
			if (!StringUtils.isNullOrEmpty(mProfresorEntity.name)) {
				holder.mTVName.setText(mProfresorEntity.name);
			}
			if (!StringUtils.isNullOrEmpty(mProfresorEntity.tags)) {
				holder.mTVTags.setText(mProfresorEntity.tags);
			}

			if (!StringUtils.isNullOrEmpty(mProfresorEntity.avatar)) {
				BitmapHelp.getBitmapUtils(mContext, 1).display(holder.mIVPro,
						mProfresorEntity.avatar);
			}
			// expert_type "1" gives the 认证专家 label. Any other non-empty value, such as "2", gives
			// 认证达人, and an empty value leaves the label unchanged.
			if (!StringUtils.isNullOrEmpty(mProfresorEntity.expert_type)) {
				if ("1".equals(mProfresorEntity.expert_type)) {
					holder.mTVType.setText("认证专家");
				} else {
					holder.mTVType.setText("认证达人");
				}
			}
			break;
		case 2:
			VoiceIndex mVoiceIndex = (VoiceIndex) mProfresorEntities
					.get(position);
			if (!StringUtils.isNullOrEmpty(mVoiceIndex.title)) {
				holder.mTVTitle.setText(mVoiceIndex.title);
			}
			// Unlike title and time, an empty speaker clears the text, so an earlier "主讲人：" line
			// does not carry over on a recycled row.
			if (!StringUtils.isNullOrEmpty(mVoiceIndex.expert)) {
				holder.mTVAuthor.setText("主讲人：" + mVoiceIndex.expert);
			}else{
				holder.mTVAuthor.setText("");
			}
			if (!StringUtils.isNullOrEmpty(mVoiceIndex.stime)) {
				holder.mTVTime.setText("时间：" + mVoiceIndex.stime);
			}
			if (!StringUtils.isNullOrEmpty(mVoiceIndex.image)) {
				BitmapHelp.getBitmapUtils(mContext, 1).display(
						holder.mIVAuthor, mVoiceIndex.image);
			}
			// state sets three views together. "0" hides the live animation and the video icon and
			// shows 即将开播, "1" shows only the live animation, and "2" shows the video icon and 已结束.
			// Any other value changes none of them.
			if (!StringUtils.isNullOrEmpty(mVoiceIndex.state)) {
				if ("0".equals(mVoiceIndex.state)) {
					holder.ll_gif_live.setVisibility(View.GONE);
					holder.mImageViewVideo.setVisibility(View.GONE);
					holder.mTVClass.setVisibility(View.VISIBLE);
					holder.mTVClass.setText("即将开播");
				} else if ("1".equals(mVoiceIndex.state)) {
					holder.ll_gif_live.setVisibility(View.VISIBLE);
					holder.mImageViewVideo.setVisibility(View.GONE);
					holder.mTVClass.setVisibility(View.GONE);
				} else if ("2".equals(mVoiceIndex.state)) {
					holder.ll_gif_live.setVisibility(View.GONE);
					holder.mImageViewVideo.setVisibility(View.VISIBLE);
					holder.mTVClass.setVisibility(View.VISIBLE);
					holder.mTVClass.setText("已结束");
				}
			}
			// This runs after the state block, so a "video" jumptype wins. With state "1" and
			// jumptype "video", the live animation and the label end up hidden and only the video
			// icon shows.
			if (!StringUtils.isNullOrEmpty(mVoiceIndex.jumptype)) {
				if (mVoiceIndex.jumptype.equals("video")) {
					holder.ll_gif_live.setVisibility(View.GONE);
					holder.mImageViewVideo.setVisibility(View.VISIBLE);
					holder.mTVClass.setVisibility(View.GONE);
				}
			}

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * One holder class serves both layouts: mIVPro through mTVTags belong to type 1, and the rest
	 * belong to type 2.
	 */
	class ViewHolder {
		ImageView mIVPro;
		TextView mTVName;
		TextView mTVType;
		TextView mTVTags;
		ImageView mIVAuthor;

		LinearLayout ll_gif_live;
		TextView mTVClass;
		TextView mTVTitle;
		TextView mTVAuthor;
		TextView mTVTime;
		ImageView mImageViewVideo;
	}

}
