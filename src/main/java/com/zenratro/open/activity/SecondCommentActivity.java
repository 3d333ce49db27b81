/*
 * Shows one comment and handles replies to it, in one of two modes chosen by the type extra. Type
 * 1 loads the comment's replies with comment/detail and lists them, and tapping a reply makes it
 * the target. Type 2, the default, hides the list and only writes a reply. Sending posts to
 * reply/add, after a login if needed. Both requests are answered in onSent, which replaces
 * mCardComment and the reply list and sets isUpdated, so that finish returns the updated comment.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.CardComment;
import com.zenratro.open.data.Subcomment;
import com.zenratro.open.data.TZDetail;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replies of comment CardComment: type 1 lists all of them (a tap on one replies to it), type 2 writes
 * a reply to the comment or to Subcomment. Returns RESULT_OK with the updated CardComment at "positon".
 */
@ContentView(R.layout.second_comment)
public class SecondCommentActivity extends SendActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.tv_comment_name)
	private TextView tv_comment_name;
	@ViewInject(R.id.tv_card_content)
	private TextView tv_card_content;
	@ViewInject(R.id.mListViewReply)
	private ListView mListViewReply;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	/**
	 * Must be present in the intent; onCreate reads its fields directly, starting with the default
	 * for positon.
	 */
	private CardComment mCardComment;
	/**
	 * The current reply target; null means the reply goes to the comment itself.
	 */
	private Subcomment mSubcomment;
	private TZDetail mTZDetail;
	private int type, positon;
	/**
	 * Set by the first successful request in onSent; it makes finish return a result.
	 */
	private boolean isUpdated;
	private List<Subcomment> mSubcomments = new ArrayList<Subcomment>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mCardComment = (CardComment) getIntent().getSerializableExtra("CardComment");
		mSubcomment = (Subcomment) getIntent().getSerializableExtra("Subcomment");
		mTZDetail = (TZDetail) getIntent().getSerializableExtra("mTZDetail");
		type = getIntent().getIntExtra("type", 2);
		// Position of the comment in the caller's list, defaulting to the one stored on the
		// comment; it is sent back with the result.
		positon = getIntent().getIntExtra("positon", mCardComment.position);
		mTVtitle.setText(type == 1 ? "全部回复" : "回复");
		tv_comment_name.setText(mCardComment.mAuthor == null ? "" : mCardComment.mAuthor.name);
		tv_card_content.setText(StringUtils.addStringLight(this, mCardComment.content == null ? "" : mCardComment.content));
		setTarget(mSubcomment);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mSubcomments.size();
			}

			@Override
			public Subcomment getItem(int position) {
				return mSubcomments.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.comment_item, parent, false);
				Subcomment s = mSubcomments.get(position);
				// to is true when the reply names another user. The row then reads as name1, the
				// reply label and name2 with a colon, e.g. A, label, B:. Otherwise it reads just
				// A:.
				boolean to = !StringUtils.isNullOrEmpty(s.reply_user_name);
				((TextView) convertView.findViewById(R.id.tv_name1)).setText(to ? s.subcomment_user_name : s.subcomment_user_name + ":");
				convertView.findViewById(R.id.tv_huifu).setVisibility(to ? View.VISIBLE : View.GONE);
				TextView name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				name2.setVisibility(to ? View.VISIBLE : View.GONE);
				name2.setText(s.reply_user_name + ":");
				((TextView) convertView.findViewById(R.id.tv_content)).setText(StringUtils.addStringLight(SecondCommentActivity.this,
						s.content + "  " + s.friendly_time));
				return convertView;
			}
		};
		mListViewReply.setAdapter(mAdapter);
		if (type == 1)
			getReplies();
		else
			mListViewReply.setVisibility(View.GONE);
	}

	private void setTarget(Subcomment s) {
		mSubcomment = s;
		// With no target, the hint names the comment's author, or nothing if the author is
		// missing.
		String name = s != null ? s.subcomment_user_name : (mCardComment.mAuthor == null ? "" : mCardComment.mAuthor.name);
		et_content.setHint("回复" + name + ":");
	}

	@OnItemClick(R.id.mListViewReply)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mSubcomments directly because the list has no header view.
		setTarget(mSubcomments.get(position));
		StringUtils.openKeybord(et_content, this);
	}

	@OnClick({ R.id.mIVBack, R.id.mTVSend })
	public void onClick(View v) {
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else if (StringUtils.isNullOrEmpty(et_content.getText().toString().trim())) {
			Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (new DsShareUtils(this).getEntryForShare("Userinfo", UserInfo.class) == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), 10001);
		} else if (!isRunning) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("post_id", mTZDetail == null ? "" : mTZDetail.post_id);
			params.addBodyParameter("comment_id", mCardComment.post_comment_id);
			// reply_id is sent empty when no reply is targeted.
			params.addBodyParameter("reply_id", mSubcomment == null ? "" : mSubcomment.post_subcomment_id);
			params.addBodyParameter("content", et_content.getText().toString().trim());
			send("reply/add", params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login that returns 50005, the send tap is replayed, which runs the checks above
		// again.
		if (requestCode == 10001 && resultCode == 50005)
			onClick(findViewById(R.id.mTVSend));
	}

	private void getReplies() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("comment_id", mCardComment.post_comment_id);
		send("comment/detail", params);
	}

	/** Both calls answer with the comment and all its replies. */
	@Override
	protected void onSent(String path, String result) throws Exception {
		// Parses data.comment and passes it through CardDetailActivity.fill; positon is then
		// copied on, so the caller's position is kept rather than the one in the reply.
		CardComment c = CardDetailActivity.fill(JsonUtils.getBean(result, Arrays.asList("data"), "comment", CardComment.class));
		c.position = positon;
		mCardComment = c;
		isUpdated = true;
		mSubcomments.clear();
		mSubcomments.addAll(c.mSubcomments);
		mAdapter.notifyDataSetChanged();
		if (path.equals("reply/add")) {
			Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
			// After a reply, the text box and target reset, so the next reply goes to the comment
			// again; in type 2 the screen closes at once.
			et_content.setText("");
			setTarget(null);
			if (type == 2)
				finish();
		}
	}

	@Override
	public void finish() {
		// If no request has succeeded, the activity finishes without setting a result.
		if (isUpdated)
			setResult(RESULT_OK, new Intent().putExtra("CardComment", mCardComment).putExtra("positon", positon));
		super.finish();
	}
}
