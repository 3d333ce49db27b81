/*
 * Binds a list of chat messages to rows, using a right-hand layout for the user's own messages and
 * a left-hand one for the other party's. Each row shows text, image or voice content, chosen by
 * msg_type "0", "1" or "2". Tapping an image opens ScanImage with every image message in the list.
 * Tapping a voice bubble goes through play: it drives one MediaPlayer shared by all rows, marks an
 * unread clip read through setReaded, and starts an icon animation that the handler reposts every
 * 250 ms while the player is playing. The player, mCount and the timing fields are shared state,
 * and stop() releases the player once the screen is done with it.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.ScanImage;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.Shuffling;
import com.zenratro.open.data.SmsDetailEntity;
import com.zenratro.open.data.SmsFromEntity;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.listener.SmsChage;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息的界面
 * 
 */

public class SmsDetailAdapter extends BaseAdapter {

	/**
	 * Row type codes returned by getItemViewType. COM is used for messages where getIs_sender() is
	 * true, which get the right-hand layout.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list, held by reference rather than copied; setReaded writes is_readed back into its
	 * entries.
	 */
	private List<SmsDetailEntity> mSmsList;
	private SmsFromEntity mSmsFrom;
	private SmsChage mSmsChage;

	private UserInfo mUserInfo;

	private DsShareUtils mDsShareUtils;
	private DsHttpUtils http;
	/**
	 * Current frame (1 to 3) of the speaker animation. All rows share it, and the handler advances
	 * it on each tick.
	 */
	private int mCount = 1;
	/**
	 * Starts at -168, the value setReaded treats as "no caller row set".
	 */
	private int mComePosition = -168;

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private long startTime;
	private long endTime;
	private boolean isPlaying = false;

	public int getmComePosition() {
		return mComePosition;
	}

	public void setmComePosition(int mComePosition) {
		this.mComePosition = mComePosition;
	}

	public SmsFromEntity getmSmsFrom() {
		return mSmsFrom;
	}

	public SmsChage getmSmsChage() {
		return mSmsChage;
	}

	public void setmSmsChage(SmsChage mSmsChage) {
		this.mSmsChage = mSmsChage;
	}

	public void setmSmsFrom(SmsFromEntity mSmsFrom) {
		this.mSmsFrom = mSmsFrom;
	}

	/**
	 * Reads the logged-in user once, under the key "Userinfo"; own-message avatars and setReaded
	 * use that copy for the adapter's lifetime.
	 */
	public SmsDetailAdapter(Context context, List<SmsDetailEntity> coll,
			SmsFromEntity mSmsFrom) {
		this.mContext = context;
		this.mSmsList = coll;
		this.mSmsFrom = mSmsFrom;
		http = new DsHttpUtils(mContext);
		mInflater = LayoutInflater.from(context);
		mDsShareUtils = new DsShareUtils(context);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",
				UserInfo.class);

	}

	@Override
	public int getCount() {
		return mSmsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSmsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		SmsDetailEntity entity = mSmsList.get(position);
		return entity.getIs_sender() ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		/** 设置绘制数目 */
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SmsDetailEntity entity = mSmsList.get(position);
		final boolean isComMsg = entity.getIs_sender();
		ViewHolder viewHolder = null;

		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.smsdeatail_right, null);
			} else {
				convertView = mInflater.inflate(R.layout.smsdeatail_left, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.isComMsg = isComMsg;
			viewHolder.mViewFrist = convertView
					.findViewById(R.id.mViewFrist);
			viewHolder.mImageViewPhoto = (ImageView) convertView
					.findViewById(R.id.mImageViewPhoho);
			viewHolder.mTextViewSendTime = (TextView) convertView
					.findViewById(R.id.mTextViewSendTime);
			viewHolder.mFrameLayoutImage = (FrameLayout) convertView
					.findViewById(R.id.mFrameLayoutImage);
			viewHolder.mRelativeLayoutTo = (RelativeLayout) convertView
					.findViewById(R.id.mRelativeLayoutTo);
			viewHolder.mRelativeLayoutTotext = (RelativeLayout) convertView
					.findViewById(R.id.mRelativeLayoutTotext);
			viewHolder.mLinearLayoutTime = (LinearLayout) convertView
					.findViewById(R.id.mLinearLayoutTime);
			viewHolder.mImageViewSmsImg = (ImageView) convertView
					.findViewById(R.id.mImageViewSmsImg);
			viewHolder.mTextViewTime = (TextView) convertView
					.findViewById(R.id.mTextViewTime);
			viewHolder.mImageViewYuyin = (ImageView) convertView
					.findViewById(R.id.mImageViewYuyin);
			viewHolder.mImageViewTiaoshu = (ImageView) convertView
					.findViewById(R.id.mImageViewTiaoshu);
			viewHolder.mTextViewText = (TextView) convertView
					.findViewById(R.id.mTextViewText);
			// The image URL is tagged only when the row is first inflated, so a recycled holder
			// keeps the tag of the message it was created for.
			if ("1".equals(entity.msg_type)) {
				viewHolder.mImageViewSmsImg.setTag(entity.image);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			if (isComMsg) {
				if (mUserInfo != null) {
					BitmapHelp.getBitmapUtils(mContext, 3).display(
							viewHolder.mImageViewPhoto, mUserInfo.avatar);
				}
			} else {
				if (mSmsFrom != null) {
					BitmapHelp.getBitmapUtils(mContext, 3).display(
							viewHolder.mImageViewPhoto, mSmsFrom.avatar);
				}
			}
			// A time header appears on the first row and whenever the gap to the previous message
			// is more than 8 whole minutes. For example, 10:00:00 to 10:09:30 is 570000 ms, which
			// is 9 min and shown, while 10:00:00 to 10:08:59 is 8 min and hidden.
			if (position > 0) {
				viewHolder.mViewFrist.setVisibility(View.GONE);
				SmsDetailEntity previous = mSmsList.get(position - 1);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d1;
				Date d2;
				d1 = sdf.parse(previous.created_at);
				d2 = sdf.parse(entity.created_at);
				long diff = Math.abs(d1.getTime() - d2.getTime());
				long min = diff / (60 * 1000);
				if (min > 8) {
					viewHolder.mTextViewSendTime.setVisibility(View.VISIBLE);
					viewHolder.mTextViewSendTime
							.setText(entity.friendly_send_time);
				} else {
					viewHolder.mTextViewSendTime.setVisibility(View.GONE);
				}
			} else {
				viewHolder.mViewFrist.setVisibility(View.VISIBLE);
				viewHolder.mTextViewSendTime.setVisibility(View.VISIBLE);
				viewHolder.mTextViewSendTime
						.setText(entity.friendly_send_time);
			}
			// Every branch sets the visibility of each content block explicitly, because a
			// recycled row may still show the blocks of another message type.
			if ("0".equals(entity.msg_type)) {
				viewHolder.mRelativeLayoutTotext.setVisibility(View.VISIBLE);
				viewHolder.mFrameLayoutImage.setVisibility(View.GONE);
				viewHolder.mRelativeLayoutTo.setVisibility(View.GONE);
				viewHolder.mImageViewTiaoshu.setVisibility(View.GONE);
				viewHolder.mLinearLayoutTime.setVisibility(View.GONE);
				if (entity != null
						&& !StringUtils.isNullOrEmpty(entity.content)) {
					SpannableString ss = StringUtils.addStringLight(mContext,
							entity.content);
					viewHolder.mTextViewText.setText(ss);
				} else {
					viewHolder.mTextViewText.setText("");
				}
			} else if ("1".equals(entity.msg_type)) {
				viewHolder.mRelativeLayoutTotext.setVisibility(View.GONE);
				viewHolder.mFrameLayoutImage.setVisibility(View.VISIBLE);
				viewHolder.mRelativeLayoutTo.setVisibility(View.GONE);
				viewHolder.mImageViewTiaoshu.setVisibility(View.GONE);
				viewHolder.mLinearLayoutTime.setVisibility(View.GONE);
				if (entity != null
						&& !StringUtils.isNullOrEmpty(entity.image)) {
					BitmapHelp.getBitmapUtils(mContext, 2).display(
							viewHolder.mImageViewSmsImg, entity.image);
				}
				viewHolder.mImageViewSmsImg
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ArrayList<Shuffling> mImageList = new ArrayList<Shuffling>();
								Intent intent = new Intent();
								intent.setClass(mContext, ScanImage.class);
								int mSelectPostion = 0;
								// mSelectPostion counts image messages at indices up to and
								// including the tapped one, giving a 1-based index into
								// mImageList. With images at indices 2, 5 and 7, tapping index 5
								// sends position 2.
								for (int i = 0; i < mSmsList.size(); i++) {
									SmsDetailEntity entity = mSmsList.get(i);
									if (entity.msg_type.equals("1")) {
										Shuffling mShuffling = new Shuffling();
										mShuffling.url = entity.image;
										mImageList.add(mShuffling);
										if (i <= position) {
											mSelectPostion++;
										}
									}
								}
								intent.putExtra("position", mSelectPostion);
								intent.putExtra("iamges", mImageList);
								mContext.startActivity(intent);
							}
						});
			} else if ("2".equals(entity.msg_type)) {
				viewHolder.mFrameLayoutImage.setVisibility(View.GONE);
				viewHolder.mRelativeLayoutTo.setVisibility(View.VISIBLE);
				viewHolder.mRelativeLayoutTotext.setVisibility(View.GONE);
				// The unread dot shows only while is_readed is "0"; it disappears once setReaded's
				// success sets it to "1" and the row is rebound.
				if (mSmsList.get(position).is_readed.equals("0")) {
					viewHolder.mImageViewTiaoshu.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mImageViewTiaoshu.setVisibility(View.GONE);
				}
				viewHolder.mLinearLayoutTime.setVisibility(View.VISIBLE);
				if (entity != null
						&& !StringUtils.isNullOrEmpty(entity.voice)) {
					viewHolder.mTextViewText.setText(entity.voice);
				}
				// voice_length is in milliseconds and integer division truncates, so "12500"
				// displays 12.
				final int seconds = Integer.parseInt(entity.voice_length) / 1000;
				viewHolder.mTextViewTime.setText(seconds + "");
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewHolder.mRelativeLayoutTo
						.getLayoutParams();
				int min = (int) mContext.getResources().getDimension(
						R.dimen.dd_dimen_88px);
				int time = (int) mContext.getResources().getDimension(
						R.dimen.dd_dimen_3px);
				int max = (int) mContext.getResources().getDimension(
						R.dimen.dd_dimen_433px);
				// Bubble width grows with clip length and is capped. For 12 seconds it is
				// dd_dimen_88px plus 12 times dd_dimen_3px, limited to dd_dimen_433px.
				int mSetWidth = min + seconds * time;
				if (mSetWidth > max) {
					mSetWidth = max;
				}
				para.width = mSetWidth;
				viewHolder.mRelativeLayoutTo.setLayoutParams(para);
				// A final copy is needed so the click listener can pass this row's holder to play.
				final ViewHolder holder = viewHolder;
				viewHolder.mRelativeLayoutTo
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								play(position, entity, isComMsg, holder);
							}
						});
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * A tap while anything is playing only stops it and restores this row's idle icon. It does not
	 * start the tapped clip. Otherwise the local file is played if there is one, else the voice
	 * source.
	 */
	private void play(final int position, final SmsDetailEntity entity,
			final boolean isComMsg, final ViewHolder holder) {
		// startTime and endTime are only reset to fixed values here and in the handler.
		startTime = System.currentTimeMillis();
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			if (isComMsg) {
				holder.mImageViewYuyin
						.setBackgroundResource(R.drawable.yuyingziji);
			} else {
				holder.mImageViewYuyin
						.setBackgroundResource(R.drawable.yuyingduifang);
			}
			startTime = 0l;
			endTime = 10000000l;
		} else {
			// A playable local file takes priority over the voice source.
			if (entity.voice_filename != null && new File(entity.voice_filename).exists()) {
				playMusic(entity.voice_filename);
			} else {
				playMusic(entity.voice);
			}
			// The unread dot is hidden at once, whatever the later server response.
			holder.mImageViewTiaoshu.setVisibility(View.GONE);
			if (entity.is_readed.equals("0")) {
				setReaded(position);
			}
			// The animation starts even if playMusic failed; its first tick 250 ms later finds the
			// player idle and restores the idle icon.
			startPlay(holder.mImageViewYuyin, holder.mRelativeLayoutTo,
					entity.voice_length, isComMsg);
		}
	}

	/**
	 * Marks the message read on the server. The local flag flips to "1" only on a "success"
	 * response, which keeps the unread dot from returning when the row is rebound. mUserInfo must
	 * be non-null here, although getView tolerates null. mSmsChage, when set, is told the caller's
	 * row (mComePosition) or, when none was set, this message's position.
	 */
	protected void setReaded(final int position) {
		RequestParams params = new RequestParams();
		// The session token is sent as a header, so mUserInfo must be set before any unread clip
		// is played.
		params.addHeader("sesstoken", mUserInfo.sesstoken);
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/message/read/"
				+ mSmsList.get(position).message_id, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("onLoading---");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---focus" + responseInfo.result);
						LogUtils.e("onSuccess---" + responseInfo.result);
						try {
							Result result = JsonUtils.getBean(
									responseInfo.result, null, "", Result.class);
							if (result.res.equals("success")) {
								mSmsList.get(position).is_readed = "1";
							}
							if (mSmsChage != null) {
								// Reports even when result.res is not "success", so the listener
								// is told even if the local flag stayed "0".
								mSmsChage.changeVoice(mComePosition != -168 ? mComePosition : position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						LogUtils.e("onStart---");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
					}
				});
	}

	/**
	 * 播放音频数据
	 * 
	 * @param name
	 *            音频数据
	 */
	private void playMusic(String name) {

		// reset is needed before setDataSource so the same player can be reused after an earlier
		// clip or a stop. prepare runs synchronously on the calling thread. Any failure is caught
		// and printed, which leaves the player not playing.
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// 重置多媒体
			mMediaPlayer.reset();
			// 把音频放入多媒体中
			mMediaPlayer.setDataSource(name);
			// 准备播放
			mMediaPlayer.prepare();
			// 开始播放
			mMediaPlayer.start();
			// 播放完时就执行
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/** Called when the chat screen is destroyed: stops the clip and releases the player. */
	public void stop() {
		// After release the player cannot be used again, so play must not be called once this has
		// run.
		mMediaPlayer.stop();
		mMediaPlayer.release();
	}

	/**
	 * Packs the bubble's icon and layout into a message and posts it 250 ms later. what carries
	 * voice_length, and arg1 is 2 for the user's own clip and 1 for the other party's.
	 */
	private void startPlay(ImageView mImageViewYuyin,
			RelativeLayout mRelativeLayoutTo, String voice_length,
			boolean isComMsg) {
		ArrayList<View> view = new ArrayList<View>();
		view.add(mImageViewYuyin);
		view.add(mRelativeLayoutTo);
		Message message = new Message();
		message.what = Integer.parseInt(voice_length);
		message.obj = view;
		if (isComMsg) {
			message.arg1 = 2;
		} else {
			message.arg1 = 1;
		}
		handler.sendMessageDelayed(message, 250);
	}

	/**
	 * Runs on the thread that created the adapter. Each tick shows animation frame mCount from the
	 * "from" set for arg1 == 1 and the "to" set otherwise. It reposts with the same side while the
	 * player plays, or restores the idle icon once it stops. mCount then cycles 1, 2, 3, 1.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<View> views = (ArrayList<View>) msg.obj;
			ImageView yinliang = (ImageView) views.get(0);
			RelativeLayout benjing = (RelativeLayout) views.get(1);
			int time = msg.what;
			int isLeft = msg.arg1;
			if (isLeft == 1) {
				if (mCount == 1)
					yinliang.setBackgroundResource(R.drawable.fromxiaotiaoyi);
				else if (mCount == 2)
					yinliang.setBackgroundResource(R.drawable.fromxiaotiaoer);
				else
					yinliang.setBackgroundResource(R.drawable.fromxiaotiaosan);
			} else {
				if (mCount == 1)
					yinliang.setBackgroundResource(R.drawable.toxiaotiaoyi);
				else if (mCount == 2)
					yinliang.setBackgroundResource(R.drawable.toxiaotiaoer);
				else
					yinliang.setBackgroundResource(R.drawable.toxiaotiaosan);
			}
			endTime = System.currentTimeMillis();
			if (mMediaPlayer.isPlaying()) {
				if (isLeft == 1) {
					// isLeft 1 maps back to isComMsg false, so the repost keeps arg1 at 1; the
					// other branch keeps it at 2.
					startPlay(yinliang, benjing, time + "", false);
				} else {
					startPlay(yinliang, benjing, time + "", true);
				}
			} else {
				if (isLeft == 1) {
					yinliang.setBackgroundResource(R.drawable.yuyingduifang);
				} else {
					yinliang.setBackgroundResource(R.drawable.yuyingziji);
				}
				startTime = 0l;
				endTime = 10000000l;
			}
			if (mCount == 3) {
				mCount = 1;
			} else {
				mCount++;
			}
			return false;
		}
	});

	/**
	 * Caches a row's child views so a recycled row skips findViewById; getView stores it in the
	 * row's tag.
	 */
	static class ViewHolder {
		public boolean isComMsg = true;
		ImageView mImageViewPhoto;
		TextView mTextViewSendTime;
		FrameLayout mFrameLayoutImage;
		RelativeLayout mRelativeLayoutTo;
		RelativeLayout mRelativeLayoutTotext;
		LinearLayout mLinearLayoutTime;
		ImageView mImageViewSmsImg;
		ImageView mImageViewYuyin;
		ImageView mImageViewTiaoshu;
		TextView mTextViewTime;
		TextView mTextViewText;
		View mViewFrist;
	}
}
