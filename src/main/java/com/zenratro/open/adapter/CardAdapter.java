/*
 * Binds a list of Card posts to card_item rows, reusing row views through a ViewHolder kept as
 * each row's tag. The adapter reads the caller's list directly, so the caller changes that list
 * and then notifies the adapter. Each row's comment button checks at tap time whether a "Userinfo"
 * entry is stored and calls toComment or toLogin on the callback from setToComment; with no
 * callback set, the tap does nothing.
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
import com.zenratro.open.data.Card;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.StringUtils;

import java.util.List;

/**
 * Post rows of a circle's lists: author, title, content excerpt, time, comment count, the 置顶
 * marker for pinned posts, and a comment button that goes through {@link ToComment}.
 */
public class CardAdapter extends BaseAdapter {

	/** Comment button of a row: toComment when a user is stored, else toLogin. */
	public interface ToComment {
		void toComment(Card card);

		void toLogin(Card card);
	}

	private Context mContext;
	private List<Card> mCards;
	private LayoutInflater mInflater;
	private ToComment mToComment;

	public CardAdapter(Context context, List<Card> cards) {
		mContext = context;
		// The list is kept by reference, and getCount and getView read it on each call.
		mCards = cards;
		mInflater = LayoutInflater.from(context);
	}

	public void setToComment(ToComment toComment) {
		mToComment = toComment;
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.card_item, parent, false);
			holder = new ViewHolder();
			holder.mIVAvatar = (ImageView) convertView.findViewById(R.id.iv_card_avatar);
			holder.mTVName = (TextView) convertView.findViewById(R.id.tv_card_name);
			holder.mTVTime = (TextView) convertView.findViewById(R.id.tv_card_time);
			holder.mTVTop = (TextView) convertView.findViewById(R.id.tv_card_top);
			holder.mTVTitle = (TextView) convertView.findViewById(R.id.tv_card_title);
			holder.mTVContent = (TextView) convertView.findViewById(R.id.tv_card_content);
			holder.mTVComment = (TextView) convertView.findViewById(R.id.tv_card_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Card card = mCards.get(position);
		BitmapHelp.getBitmapUtils(mContext, 4).display(holder.mIVAvatar, card.avatar);
		holder.mTVName.setText(StringUtils.isNullOrEmpty(card.name) ? "" : card.name);
		// friendly_time wins when it has text; otherwise created_at is used, and if both are
		// missing the text is set to "" so a recycled row never keeps the previous post's time.
		holder.mTVTime.setText(StringUtils.isNullOrEmpty(card.friendly_time) ? (card.created_at == null ? "" : card.created_at) : card.friendly_time);
		holder.mTVTop.setVisibility("1".equals(card.is_top) ? View.VISIBLE : View.GONE);
		holder.mTVTitle.setText(StringUtils.addStringLight(mContext, card.title));
		holder.mTVContent.setText(StringUtils.addStringLight(mContext, card.content));
		// Visibility is set on every bind, because a recycled row may have had its content hidden
		// or shown for an earlier post.
		holder.mTVContent.setVisibility(StringUtils.isNullOrEmpty(card.content) ? View.GONE : View.VISIBLE);
		// A missing or empty count shows as "评论 0".
		holder.mTVComment.setText("评论 " + (StringUtils.isNullOrEmpty(card.comment_count) ? "0" : card.comment_count));
		// A new listener is set on each bind and captures this row's card, so a recycled view
		// always acts on the post it currently shows.
		holder.mTVComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToComment == null) {
					return;
				}
				// Login is checked at tap time rather than at bind time, so logging in after the
				// list was drawn takes effect without a refresh.
				if (new DsShareUtils(mContext).getEntryForShare("Userinfo", UserInfo.class) != null) {
					mToComment.toComment(card);
				} else {
					mToComment.toLogin(card);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView mIVAvatar;
		TextView mTVName, mTVTime, mTVTop, mTVTitle, mTVContent, mTVComment;
	}
}
