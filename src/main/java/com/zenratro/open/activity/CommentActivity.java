/*
 * Lets the user write a comment on the post passed in as "mCard", using SendActivity for the
 * request. A send tap checks that the text is not empty and that no request is running, then calls
 * send with the "comment/add" path. onSent stores the returned comment_count on mCard, then closes
 * with RESULT_OK, and that result makes CardDetailActivity reload.
 */
package com.zenratro.open.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.Card;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/** Writes a comment on post mCard; on success it closes with RESULT_OK. */
@ContentView(R.layout.comment)
public class CommentActivity extends SendActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.tv_card_title)
	private TextView tv_card_title;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	private Card mCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mCard = (Card) getIntent().getSerializableExtra("mCard");
		mTVtitle.setText("评论");
		// mCard must be supplied by the caller, and its title is shown above the input.
		tv_card_title.setText(mCard.title);
	}

	@OnClick({ R.id.mIVBack, R.id.mTVSend })
	public void onClick(View v) {
		// The text is read on every click, including the back tap, but only the send path uses it.
		String content = et_content.getText().toString().trim();
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else if (StringUtils.isNullOrEmpty(content)) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (!isRunning) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("post_id", mCard.post_id);
			params.addBodyParameter("content", content);
			send("comment/add", params);
		}
	}

	@Override
	protected void onSent(String path, String result) throws Exception {
		// The count from data.comment_count updates only this screen's copy of mCard. A missing
		// "data" object throws up to the caller.
		mCard.comment_count = new JSONObject(result).getJSONObject("data").optString("comment_count");
		Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
}
