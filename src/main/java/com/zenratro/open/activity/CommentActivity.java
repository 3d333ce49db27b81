package com.zenratro.open.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.Card;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/** Writes a comment on post mCard; on success it closes with RESULT_OK. */
@ContentView(R.layout.comment)
public class CommentActivity extends BaseActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.tv_card_title)
	private TextView tv_card_title;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	private Card mCard;
	private boolean isRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mCard = (Card) getIntent().getSerializableExtra("mCard");
		mTVtitle.setText("评论");
		tv_card_title.setText(mCard.title);
	}

	@OnClick({ R.id.mIVBack, R.id.mTVSend })
	public void onClick(View v) {
		String content = et_content.getText().toString().trim();
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else if (StringUtils.isNullOrEmpty(content)) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (!isRunning) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("post_id", mCard.post_id);
			params.addBodyParameter("content", content);
			new DsHttpUtils(this).send(HttpRequest.HttpMethod.POST, CardDetailActivity.URL + "comment/add", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					isRunning = true;
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					isRunning = false;
					LogUtils.e("comment---" + responseInfo.result);
					try {
						JSONObject o = new JSONObject(responseInfo.result);
						if ("success".equals(o.optString("res"))) {
							mCard.comment_count = o.getJSONObject("data").optString("comment_count");
							Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(CommentActivity.this, o.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					isRunning = false;
					Toast.makeText(CommentActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
