/*
 * Lets the user write a post in the circle whose id arrives as mCircle_id. The send button checks
 * that title and content are not blank, then posts them through SendActivity's send with the path
 * "add". onSent builds the returned Card, copies the author's fields onto it and finishes with
 * result 20086, carrying the card.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.Card;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.Arrays;

/** Writes a new post (title and content) in circle mCircle_id; on success returns 20086 with the new "card". */
@ContentView(R.layout.pub_new_card)
public class PubNewCardActivity extends SendActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.et_title)
	private EditText et_title;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	private String mCircle_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mCircle_id = getIntent().getStringExtra("mCircle_id");
		mTVtitle.setText("发帖");
	}

	@OnClick({ R.id.mIVBack, R.id.mTVSend })
	public void onClick(View v) {
		// Both fields are trimmed, so input made only of whitespace counts as empty; the title is
		// checked before the content.
		String title = et_title.getText().toString().trim(), content = et_content.getText().toString().trim();
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else if (StringUtils.isNullOrEmpty(title)) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isNullOrEmpty(content)) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else if (!isRunning) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("circle_id", mCircle_id);
			params.addBodyParameter("title", title);
			params.addBodyParameter("content", content);
			send("add", params);
		}
	}

	@Override
	protected void onSent(String path, String result) throws Exception {
		// The new post sits under data.post in the reply.
		Card card = JsonUtils.getBean(result, Arrays.asList("data"), "post", Card.class);
		// The author is parsed as a separate JSON object and its fields are copied onto the card;
		// optString gives an empty string rather than null for a missing key.
		JSONObject author = new JSONObject(card.author);
		card.user_id = author.optString("user_id");
		card.name = author.optString("name");
		card.gender = author.optString("gender");
		card.role = author.optString("role");
		card.location = author.optString("location");
		card.avatar = author.optString("avatar");
		Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
		setResult(20086, new Intent().putExtra("card", card));
		finish();
	}
}
