/*
 * Feeds a list view with the rows of a post's detail screen. Rows whose url is set show an image,
 * and the other rows show a comment with its author, time and up to two replies. getView binds
 * each row through a cached ViewHolder and attaches click handlers that open a profile screen,
 * open the reply screen, or start a delete. A delete runs from the delete click through dialog,
 * then the confirm button in mOnclcker, then delCardComment. These steps share mClickPostion,
 * mDelCommentId and mDelId, and a successful delete removes the row from the shared list and
 * refreshes the view.
 */
package com.zenratro.open.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.PersonInfomationActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.activity.SecondCommentActivity;
import com.zenratro.open.data.CardComment;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.Subcomment;
import com.zenratro.open.data.TZDetail;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.view.ExitDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TZDetailAapter extends BaseAdapter {
	private Activity mContext;
	private CardComment mCardComment;
	private ArrayList<CardComment> mCardComments;
	private LayoutInflater mInflater;
	private View subCommentView;
	private TextView tv_name1, tv_name2, tv_huifu, tv_content;
	
	/**
	 * Number of images in the post, taken once in the constructor; getView uses it to find the
	 * last image row.
	 */
	private int imageSize = 0;
	private DsHttpUtils http;
	private BitmapUtils mBitmapUtils;
	private DsShareUtils mDsShareUtils;
	/**
	 * Logged-in user read from shared storage; null means no stored user. toSecondComment and
	 * delCardComment reload it, so a login after construction is seen there.
	 */
	private UserInfo mUserInfo;
	private TZDetail mTZDetail;
	/**
	 * Callback used by toSecondComment only when no user is stored; it has to be set through the
	 * setter before that path runs.
	 */
	private ToSecondInfomationListenner mToSecondInfomationListenner;
	private ExitDialog dialogExit;
	/**
	 * Ids of the comment and post picked for deletion, stored by the delete click and read later
	 * by delCardComment after the dialog is confirmed.
	 */
	private String mDelCommentId,mDelId;
	/**
	 * Row index of the pending delete; the success callback removes this index from mCardComments.
	 */
	protected int mClickPostion;

	public TZDetailAapter() {
	}

	/**
	 * mTZDetail must be non-null because getmImages is called on it right away; a null image list
	 * counts as zero images.
	 */
	public TZDetailAapter(Activity activity, ArrayList<CardComment> mCardComments, TZDetail mTZDetail) {
		this.mCardComments = mCardComments;
		this.mContext = activity;
		this.mTZDetail = mTZDetail;
		if (mTZDetail.getmImages() != null)
			imageSize = mTZDetail.getmImages().size();
		else
			imageSize = 0;
		http = new DsHttpUtils(activity);
		mBitmapUtils = new BitmapUtils(mContext);
		mDsShareUtils = new DsShareUtils(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		subCommentView = mInflater.inflate(R.layout.comment_item, null);
		tv_name1 = (TextView) subCommentView.findViewById(R.id.tv_name1);
		tv_name2 = (TextView) subCommentView.findViewById(R.id.tv_name2);
		tv_huifu = (TextView) subCommentView.findViewById(R.id.tv_huifu);
		tv_content = (TextView) subCommentView.findViewById(R.id.tv_content);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView iv_carddetail_heander, iv_touxiang, iv_huifu;
		TextView tv_card_content, tv_comment_name, tv_name1, tv_huifu1, tv_name_replay1, tv_name2, tv_huifu2, tv_name_replay2, tv_name_content1,
				tv_name_content2, tv_pub_time, tv_total,tvDelComment;
		RelativeLayout rl_card_comment, layout_1, layout_2;
		View view_margin_line, view_line;
		LinearLayout layout;
	}

	@Override
	public int getCount() {
		return mCardComments.size();
	}

	@Override
	public CardComment getItem(int position) {
		return mCardComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so a new row is inflated and
		// its holder stored as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tz_detail_item, null);
			holder = new ViewHolder();
			holder.view_margin_line = convertView.findViewById(R.id.view_margin_line);
			holder.view_line = convertView.findViewById(R.id.view_line);
			holder.rl_card_comment = (RelativeLayout) convertView.findViewById(R.id.rl_card_comment);
			holder.iv_carddetail_heander = (ImageView) convertView.findViewById(R.id.iv_carddetail_heander);
			holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.iv_huifu = (ImageView) convertView.findViewById(R.id.iv_huifu);
			holder.tvDelComment = (TextView) convertView.findViewById(R.id.tvDelComment);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.tv_card_content = (TextView) convertView.findViewById(R.id.tv_card_content);
			holder.tv_pub_time = (TextView) convertView.findViewById(R.id.tv_pub_time);
			holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.tv_huifu1 = (TextView) convertView.findViewById(R.id.tv_huifu1);
			holder.tv_name_content1 = (TextView) convertView.findViewById(R.id.tv_name_content1);
			holder.tv_name_replay1 = (TextView) convertView.findViewById(R.id.tv_name_replay1);
			holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.tv_huifu2 = (TextView) convertView.findViewById(R.id.tv_huifu2);
			holder.tv_name_replay2 = (TextView) convertView.findViewById(R.id.tv_name_replay2);
			holder.tv_name_content2 = (TextView) convertView.findViewById(R.id.tv_name_content2);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.layout_1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
			holder.layout_2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This field is overwritten on every getView call, so the click handlers below look the
		// item up again by position instead of reading it.
		mCardComment = mCardComments.get(position);
		
		// Items with a url are shown as images, the rest as comments
		if (!StringUtils.isNullOrEmpty(mCardComment.url)) {
			holder.iv_carddetail_heander.setVisibility(View.VISIBLE);
			holder.rl_card_comment.setVisibility(View.GONE);
			
			if (!StringUtils.isNullOrEmpty(mCardComment.url))
				BitmapHelp.setImage(mContext, holder.iv_carddetail_heander, mCardComment.url);
			
			// Only the row at index imageSize - 1 shows the separator lines; with 3 images, that
			// is the row at position 2.
			if (position==(imageSize-1)){
				holder.view_margin_line.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.VISIBLE);
			}else {
				holder.view_margin_line.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.GONE);
			}
			
		} else {
			// A recycled row may last have shown an image, so both halves and both lines are reset
			// here.
			holder.iv_carddetail_heander.setVisibility(View.GONE);
			holder.rl_card_comment.setVisibility(View.VISIBLE);
			holder.view_margin_line.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.VISIBLE);
			
			List<Subcomment> fComment = mCardComment.getmSubcomments();
			
			if (!StringUtils.isNullOrEmpty(mCardComment.content))
				holder.tv_card_content.setText(StringUtils.addStringLight(mContext, mCardComment.content));
			
			// mAuthor must be non-null for every comment row, because its name is read without a
			// check.
			if (!StringUtils.isNullOrEmpty(mCardComment.mAuthor.name))
				holder.tv_comment_name.setText(mCardComment.mAuthor.name);
			
			if (!StringUtils.isNullOrEmpty(mCardComment.friendly_time))
				holder.tv_pub_time.setText(mCardComment.friendly_time);
			try {
				// Avatar loading uses a BitmapUtils from BitmapHelp with argument 3, separate from
				// the field of the same name. Any exception is printed and the row is still
				// returned.
				BitmapUtils mBitmapUtils = BitmapHelp.getBitmapUtils(mContext, 3);
				mBitmapUtils.display(holder.iv_touxiang, mCardComment.mAuthor.avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.iv_touxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toPerInfomation(mCardComments.get(position).getmAuthor().user_id, mCardComments.get(position).mAuthor.name,
							mCardComments.get(position).mAuthor.is_expert);
				}
			});
            
			holder.tv_comment_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toPerInfomation(mCardComments.get(position).getmAuthor().user_id, mCardComments.get(position).mAuthor.name,
							mCardComments.get(position).mAuthor.is_expert);
				}
			});
			
			// The delete link is shown only when a user is stored and its PostMaster value is "1";
			// otherwise it is hidden.
			if(mUserInfo != null){
				if ("1".equals(mUserInfo.PostMaster)) {
					holder.tvDelComment.setVisibility(View.VISIBLE);
					holder.tvDelComment.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// Stores the target for the confirm step, because the dialog
								// callback has no access to this row's position.
								mClickPostion = position;
								CardComment mCardComment = mCardComments.get(position);
								mDelCommentId = mCardComment.post_comment_id;
								mDelId = mTZDetail.post_id;
								dialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else {
					holder.tvDelComment.setVisibility(View.GONE);
				}
			}else {
				holder.tvDelComment.setVisibility(View.GONE);
			}
			
			// This handler and the one on tv_name_replay1 read reply 0, and the two below read
			// reply 1. They can only be clicked while the matching reply layout is visible.
			holder.tv_name1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toPerInfomation(mCardComments.get(position).getmSubcomments().get(0).subcomment_user_id, mCardComments.get(position)
							.getmSubcomments().get(0).subcomment_user_name, mCardComments.get(position).getmSubcomments().get(0).subcomment_is_expert);
				}
			});
			holder.tv_name_replay1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toPerInfomation(mCardComments.get(position).getmSubcomments().get(0).reply_user_id, mCardComments.get(position)
							.getmSubcomments().get(0).reply_user_name, mCardComments.get(position).getmSubcomments().get(0).reply_is_expert);
				}
			});

			holder.tv_name2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toPerInfomation(mCardComments.get(position).getmSubcomments().get(1).subcomment_user_id, mCardComments.get(position)
							.getmSubcomments().get(1).subcomment_user_name, mCardComments.get(position).getmSubcomments().get(1).subcomment_is_expert);
				}
			});
			holder.tv_name_replay2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toPerInfomation(mCardComments.get(position).getmSubcomments().get(1).reply_user_id, mCardComments.get(position)
							.getmSubcomments().get(1).reply_user_name, mCardComments.get(position).getmSubcomments().get(1).reply_is_expert);
				}
			});

			// Opens the full reply list with type 1 and the row index under the key "positon". It
			// uses request code 10003, the same code toSecondComment uses.
			holder.tv_total.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CardComment cardComment = mCardComments.get(position);
					
					cardComment.position = position;
					
					mContext.startActivityForResult(new Intent(mContext, SecondCommentActivity.class).putExtra("CardComment", cardComment)
							.putExtra("type", 1).putExtra("mTZDetail", mTZDetail).putExtra("positon", cardComment.position), 10003);
				}
			});

			// Passing a null Subcomment means the reply targets the main comment, not one of its
			// replies.
			holder.iv_huifu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CardComment cardComment = mCardComments.get(position);
					
					cardComment.position = position;
					
					toSecondComment(mCardComments.get(position), null);
				}
			});

			holder.tv_name_content1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CardComment cardComment = mCardComments.get(position);
					
					cardComment.position = position;
					toSecondComment(cardComment, mCardComments.get(position).getmSubcomments().get(0));
				}
			});

			holder.tv_name_content2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CardComment cardComment = mCardComments.get(position);
					
					cardComment.position = position;
					
					toSecondComment(cardComment, mCardComments.get(position).getmSubcomments().get(1));
				}
			});
			// A null or empty reply list hides the whole reply block.
			if (fComment != null) {
				if (fComment.size() != 0) {
					holder.layout.setVisibility(View.VISIBLE);
					if (fComment.size() == 1) {
						holder.tv_total.setVisibility(View.GONE);
						holder.layout_1.setVisibility(View.VISIBLE);
						holder.layout_2.setVisibility(View.GONE);
						String s1;
						// With no reply target, the text is "name:", two spaces, the content, two
						// spaces, then the time.
						if (StringUtils.isNullOrEmpty(fComment.get(0).reply_user_name)) {
							holder.tv_huifu1.setVisibility(View.GONE);
							holder.tv_name_replay1.setVisibility(View.GONE);
							holder.tv_name1.setText(fComment.get(0).subcomment_user_name + ":");
							s1 = holder.tv_name1.getText().toString() + "  " + fComment.get(0).content + "  " + fComment.get(0).friendly_time;
						} else {
							holder.tv_huifu1.setVisibility(View.VISIBLE);
							holder.tv_name_replay1.setVisibility(View.VISIBLE);
							holder.tv_name1.setText(fComment.get(0).subcomment_user_name);
							holder.tv_name_replay1.setText(fComment.get(0).reply_user_name + ":");
							// With a reply target, the text joins the poster, tv_huifu1's current
							// text, "target:", and the content with no spaces, then two spaces and
							// the time.
							s1 = holder.tv_name1.getText().toString() + holder.tv_huifu1.getText().toString() + holder.tv_name_replay1.getText().toString() + fComment.get(0).content + "  " + fComment.get(0).friendly_time;
						}
						DsLogUtil.e("info", "s1----" + s1);

						SpannableString spannableString = StringUtils.addStringLight(mContext, s1);
						// The last friendly_time.length() characters get the time style, which
						// uses 22 and R.color.dsc3c3c3. For example, "Ann:" + "  " + "hi" + "  " +
						// "2m" has length 12, so chars 10 to 12 are styled. friendly_time must be
						// non-null here.
						holder.tv_name_content1.setText(StringUtils.getSizeStyle(spannableString, mContext, "", 22,
								s1.length() - fComment.get(0).friendly_time.length(), s1.length(), mContext.getResources().getColor(R.color.dsc3c3c3), 0));
					} else if (fComment.size() == 2) {
						// subcomments_total must be a decimal integer string, or Integer.valueOf
						// throws.
						if (Integer.valueOf(mCardComment.subcomments_total) == 2) {
							holder.tv_total.setVisibility(View.GONE);
						}
						holder.layout_1.setVisibility(View.VISIBLE);
						holder.layout_2.setVisibility(View.VISIBLE);
						String s1;
						// The link counts only the replies not shown. With a total of 5, it shows
						// 5 - 2 = 3.
						if (Integer.valueOf(mCardComment.subcomments_total) > 2) {
							holder.tv_total.setVisibility(View.VISIBLE);
							int total = Integer.valueOf(mCardComment.subcomments_total) - 2;
							holder.tv_total.setText("更多" + total + "条回复......");
						}
						// The loop runs i = 0 then i = 1, so it fills the first and then the
						// second reply layout.
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								if (StringUtils.isNullOrEmpty(fComment.get(0).reply_user_name)) {
									holder.tv_huifu1.setVisibility(View.GONE);
									holder.tv_name_replay1.setVisibility(View.GONE);
									holder.tv_name1.setText(fComment.get(0).subcomment_user_name + ":");
									s1 = holder.tv_name1.getText().toString() + "  " + fComment.get(0).content + "  " + fComment.get(0).friendly_time;
								} else {
									holder.tv_huifu1.setVisibility(View.VISIBLE);
									holder.tv_name_replay1.setVisibility(View.VISIBLE);
									holder.tv_name1.setText(fComment.get(0).subcomment_user_name);
									holder.tv_name_replay1.setText(fComment.get(0).reply_user_name + ":");
									s1 = holder.tv_name1.getText().toString() + holder.tv_huifu1.getText().toString() + holder.tv_name_replay1.getText().toString() + fComment.get(0).content + "  " + fComment.get(0).friendly_time;
								}
								SpannableString spannableString = StringUtils.addStringLight(mContext, s1);
								holder.tv_name_content1.setText(StringUtils.getSizeStyle(spannableString, mContext, "", 22,
										s1.length() - fComment.get(0).friendly_time.length(), s1.length(), mContext.getResources().getColor(R.color.dsc3c3c3), 0));
							} else if (i == 1) {
								if (StringUtils.isNullOrEmpty(fComment.get(1).reply_user_name)) {
									holder.tv_huifu2.setVisibility(View.GONE);
									holder.tv_name_replay2.setVisibility(View.GONE);
									holder.tv_name2.setText(fComment.get(1).subcomment_user_name + ":");
									s1 = holder.tv_name2.getText().toString() + "  " + fComment.get(1).content + "  " + fComment.get(1).friendly_time;
								} else {
									// A reply aimed at its own author is shown without a target,
									// as "name:". reply_user_id must be non-null whenever
									// reply_user_name is set.
									if (!fComment.get(1).reply_user_id.equals(fComment.get(1).subcomment_user_id)) {
										holder.tv_huifu2.setVisibility(View.VISIBLE);
										holder.tv_name_replay2.setVisibility(View.VISIBLE);
										holder.tv_name2.setText(fComment.get(1).subcomment_user_name);
										holder.tv_name_replay2.setText(fComment.get(1).reply_user_name + ":");
										s1 = holder.tv_name2.getText().toString() + holder.tv_huifu2.getText().toString() + holder.tv_name_replay2.getText().toString() + fComment.get(1).content + "  " + fComment.get(1).friendly_time;
									} else {
										holder.tv_huifu2.setVisibility(View.GONE);
										holder.tv_name_replay2.setVisibility(View.GONE);
										holder.tv_name2.setText(fComment.get(1).subcomment_user_name + ":");
										// Unlike the no-target branch above, no two spaces
										// separate "name:" from the content here.
										s1 = holder.tv_name2.getText().toString() + fComment.get(1).content + "  " + fComment.get(1).friendly_time;
									}
								}
								SpannableString spannable = StringUtils.addStringLight(mContext, s1);
								holder.tv_name_content2.setText(StringUtils.getSizeStyle(spannable, mContext, "", 22,
										s1.length() - fComment.get(1).friendly_time.length(), s1.length(), mContext.getResources().getColor(R.color.dsc3c3c3), 0));
							}
						}
					}
				} else {
					holder.layout.setVisibility(View.GONE);
				}
			} else {
				holder.layout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void setToSecondInfomationListenner(ToSecondInfomationListenner mToSecondInfomationListenner) {
		this.mToSecondInfomationListenner = mToSecondInfomationListenner;
	}

	/**
	 * is_expert "1" opens the expert profile. Any other number, or a null or empty value, opens
	 * the ordinary profile. A non-numeric value makes Integer.valueOf throw.
	 */
	private void toPerInfomation(String id, String username, String is_expert) {
		if (!StringUtils.isNullOrEmpty(is_expert)) {
			if (Integer.valueOf(is_expert) == 1) {
				mContext.startActivity(new Intent(mContext, ProfessorActivity.class).putExtra("userid", id).putExtra("username", username));
			} else {
				mContext.startActivity(new Intent(mContext, PersonInfomationActivity.class).putExtra("userid", id).putExtra("username", username));
			}
		} else {
			mContext.startActivity(new Intent(mContext, PersonInfomationActivity.class).putExtra("userid", id).putExtra("username", username));
		}
	}

	/**
	 * Rereads the stored user. With none, the click goes to the listener. With one, the reply
	 * screen opens with type 2 and the target Subcomment, which is null for the main comment.
	 */
	private void toSecondComment(CardComment mCardComment, Subcomment mSubcomment) {
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);
		if (mUserInfo == null) {
			mToSecondInfomationListenner.toSecondInfomation(mCardComment, mSubcomment);
		}else {
			mContext.startActivityForResult(
					new Intent(mContext, SecondCommentActivity.class).putExtra("CardComment", mCardComment)
							.putExtra("Subcomment", mSubcomment).putExtra("type", 2).putExtra("mTZDetail", mTZDetail).putExtra("positon", mCardComment.position), 10003);
		}
	}

	public interface ToSecondInfomationListenner {
		public void toSecondInfomation(CardComment mCardComment, Subcomment mSubcomment);
	}
	
	/**
	 * The dialog reports button clicks to mOnclcker, which then tells confirm from cancel by view
	 * id.
	 */
	private void dialog() {
		dialogExit = new ExitDialog(mContext, mOnclcker, 1);
		dialogExit.show();
	}
	
	View.OnClickListener mOnclcker = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons dismiss the dialog, and only the confirm button sends the delete
			// request. The stored ids and position stay as the delete click left them.
			switch (v.getId()) {
			case R.id.mButtonExit:
				dialogExit.dismiss();
				delCardComment();
				break;

			case R.id.mButtonCancel:
				dialogExit.dismiss();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The token is read from storage at send time, so a user must still be stored when the delete
	 * is confirmed.
	 */
	protected void delCardComment(){
		RequestParams params = new RequestParams();
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);
		params.addHeader("sesstoken", mUserInfo.sesstoken);
		params.addBodyParameter("post_id", mDelId);
		params.addBodyParameter("comment_id", mDelCommentId);
		http.send(HttpRequest.HttpMethod.POST, "https://api.parenting-app.example/post/admin/del_comment", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtils.e("onLoading---");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess---focus" + responseInfo.result);
				LogUtils.e("onSuccess---" + responseInfo.result);
				try {
					Result result = JsonUtils
							.getBean(responseInfo.result, null, "", Result.class);
					// Only a parsed res of "success" removes the row. Parse errors and any other
					// result are printed or ignored, and the list stays as it was.
					if (result.res.equals("success")) {
						// Removing by index shifts every later row up by one, and
						// notifyDataSetChanged makes getView rebind them with their new positions.
						mCardComments.remove(mClickPostion);
						notifyDataSetChanged();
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
				// A failed request is only logged, so the row stays in the list.
				LogUtils.e("onFailure-----msg--" + msg);
			}

		});
	}
}
