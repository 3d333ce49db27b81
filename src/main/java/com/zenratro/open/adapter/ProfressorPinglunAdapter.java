/*
 * Binds one of four row kinds, chosen by mType, to a list whose element type must match that kind.
 * Type 1 shows answered questions, type 2 shows rated comments, type 3 shows video tiles, and any
 * other value shows professor comments. mType is read twice: when a row is first inflated, which
 * fixes its layout and the holder fields filled, and again on every bind. So it should be set
 * before rows are created and not changed while views built under another type can be recycled.
 * Any exception during binding is printed and the row is returned as far as it got.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.FocusProfessor;
import com.zenratro.open.data.ProfessorPinglun;
import com.zenratro.open.data.VoiceAbout;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.data.VoicePinglun;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.view.CircleImage;

import java.util.ArrayList;

public class ProfressorPinglunAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<?> list;
	private Context mContext;
	/**
	 * 0 and any value other than 1, 2 or 3 select the professor-comment layout.
	 */
	private int mType = 0;

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public ProfressorPinglunAdapter(Context context, ArrayList<?> list) {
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
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果view 没启用
		if (convertView == null) {
			// Each type inflates its own layout; the fallback branch covers 0 and every
			// unrecognised value.
			if (mType == 1) {
				convertView = inflater.inflate(R.layout.clientvoice_anweritem,
						null); // 就解析item布局
			} else if (mType == 2) {
				convertView = inflater.inflate(R.layout.clientvoice_pinglunitem,
						null);
			} else if (mType == 3) {
				convertView = inflater.inflate(R.layout.gv_video_item,
						null);
			}
			else {
				convertView = inflater.inflate(R.layout.professor_pinglunitem,
						null);
			}

			holder = new ViewHolder();
			// Only the fields for the current type are looked up, so the others stay null in this
			// holder.
			if (mType == 3) {
				holder.gv_id_img = (ImageView) convertView.findViewById(R.id.gv_id_img);
				holder.mTVideoTitle=(TextView) convertView.findViewById(R.id.mTVideoTitle);
			} else {
				if (mType == 1) {
					holder.mTopInView = convertView
							.findViewById(R.id.mTopInView);
					// Type 1 looks up the same view id as the default layout but casts it to
					// CircleImage, and keeps it in a separate holder field.
					holder.mImageViewImg = (CircleImage) convertView
							.findViewById(R.id.mImageViewContentImg);
				} else {
					if (mType == 2) {
						holder.mRatingBar = (RatingBar) convertView
								.findViewById(R.id.mRatingBar);
					}
					holder.mImageViewContentImg = (ImageView) convertView
							.findViewById(R.id.mImageViewContentImg);
				}
				holder.mTextViewTitle = (TextView) convertView
						.findViewById(R.id.mTextViewTitle);
				holder.mTextViewContent = (TextView) convertView
						.findViewById(R.id.mTextViewContent);
				holder.mTextViewTime = (TextView) convertView
						.findViewById(R.id.mTextViewTime);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Errors such as a non-numeric star, or unparsable author JSON, are printed and
		// swallowed. The row is left partly bound.
		try {
			if (mType == 1) {
				// The top view shows only above the first row, so it appears once at the head of
				// the list. It is set on every bind because rows are recycled.
				if (position == 0) {
					holder.mTopInView.setVisibility(View.VISIBLE);
				} else {
					holder.mTopInView.setVisibility(View.GONE);
				}
				ArrayList<VoiceAnswer> pro = (ArrayList<VoiceAnswer>) list;
				VoiceAnswer voiceAnswer = pro.get(position);
				// An empty avatar shows the placeholder, so a recycled row keeps neither the earlier
				// image nor the earlier title.
				BitmapHelp.getBitmapUtils(mContext, 3).display(
						holder.mImageViewImg, voiceAnswer.avatar);
				holder.mTextViewTitle.setText(voiceAnswer.snm);
				holder.mTextViewContent.setText(StringUtils.addStringLight(
						mContext, voiceAnswer.que));
				holder.mTextViewTime.setText(voiceAnswer.qat);
			} else if (mType == 2) {
				ArrayList<VoicePinglun> pro = (ArrayList<VoicePinglun>) list;
				VoicePinglun voicePinglun = pro.get(position);
				// As in type 1, an empty avatar shows the placeholder.
				BitmapHelp.getBitmapUtils(mContext, 3).display(
						holder.mImageViewContentImg, voicePinglun.avatar);
				holder.mTextViewTitle.setText(voicePinglun.name);
				// Visibility is set both ways on each bind, so a recycled row that hid empty
				// content shows it again for the next comment.
				if (StringUtils.isNullOrEmpty(voicePinglun.content)) {
					holder.mTextViewContent.setVisibility(View.GONE);
				} else {
					holder.mTextViewContent.setVisibility(View.VISIBLE);
					holder.mTextViewContent.setText(StringUtils
							.addStringLight(mContext, voicePinglun.content));
				}
				holder.mTextViewTime.setText(voicePinglun.time);
				// A missing star shows no rating; parseFloat throws on a non-numeric one, which the
				// catch below absorbs.
				holder.mRatingBar.setRating(StringUtils.isNullOrEmpty(voicePinglun.star) ? 0 : Float.parseFloat(voicePinglun.star));
			} else if ((mType == 3)) {
				ArrayList<VoiceAbout> pro = (ArrayList<VoiceAbout>) list;
				VoiceAbout mVideo = pro.get(position);
				BitmapHelp.getBitmapUtils(mContext, 8).display(
						holder.gv_id_img, mVideo.cover);
				if (!StringUtils.isNullOrEmpty(mVideo.title)) {
					holder.mTVideoTitle.setText(mVideo.title);
				} else {
					holder.mTVideoTitle.setText("");
				}
				// The cast truncates screen width minus the margin dimension, and the result is
				// then halved with integer division. With a 1080 px screen and a 50 px margin,
				// (1080 - 50) / 2 = 515, and the height is 515 * 9 / 16 = 289, a 16:9 tile.
				int videoWidth = (int) (DSDeviceUtil.getScreenWidth(mContext) - mContext
						.getResources().getDimension(R.dimen.dd_dimen_50px)) / 2;
				int videoHeight = videoWidth * 9 / 16;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						videoWidth, videoHeight);
				// AbsListView.LayoutParams match the list or grid parent, and they are set on
				// every bind so each recycled tile is resized too.
				convertView.setLayoutParams(params);

			}else {
				ArrayList<ProfessorPinglun> pro = (ArrayList<ProfessorPinglun>) list;
				// author is a JSON string, parsed into a FocusProfessor on every bind to get the
				// avatar and name.
				if (!StringUtils.isNullOrEmpty(pro.get(position).author)) {
					FocusProfessor author = JsonUtils.getBean(
							pro.get(position).author, null, null,
							FocusProfessor.class);
					BitmapHelp.getBitmapUtils(mContext, 3).display(
							holder.mImageViewContentImg, author.avatar);
					
					holder.mTextViewTitle.setText(author.name);
				} else {
					// As in type 1, a comment with no author shows the placeholder and no name.
					BitmapHelp.getBitmapUtils(mContext, 3).display(
							holder.mImageViewContentImg, "");
					holder.mTextViewTitle.setText("");
				}
				holder.mTextViewContent.setText(StringUtils.addStringLight(
						mContext, pro.get(position).content));
				// The content and time are set for every comment, with or without an author.
				holder.mTextViewTime.setText(pro.get(position).friendly_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * Holds the child views of all four layouts; each row fills only the fields of the type it was
	 * inflated under.
	 */
	private class ViewHolder {
		TextView mTextViewTitle;
		TextView mTextViewContent;
		TextView mTextViewTime;
		ImageView mImageViewContentImg;
		CircleImage mImageViewImg;
		View mTopInView;
		public RatingBar mRatingBar;
		public ImageView gv_id_img;
		public TextView mTVideoTitle;

	}

}
