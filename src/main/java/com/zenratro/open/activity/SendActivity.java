package com.zenratro.open.activity;

import android.widget.Toast;

import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

/**
 * A screen that posts to the post API (CardDetailActivity.URL + path): isRunning holds while a
 * request is on the way; a "success" reply goes to onSent, a "fail" reply's msg and a network
 * error are toasted.
 */
public abstract class SendActivity extends BaseActivity {
	protected boolean isRunning;

	protected abstract void onSent(String path, String result) throws Exception;

	protected void send(final String path, RequestParams params) {
		new DsHttpUtils(this).send(HttpRequest.HttpMethod.POST, CardDetailActivity.URL + path, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				isRunning = true;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isRunning = false;
				LogUtils.e(path + "---" + responseInfo.result);
				try {
					JSONObject o = new JSONObject(responseInfo.result);
					if ("success".equals(o.optString("res"))) {
						onSent(path, responseInfo.result);
					} else {
						Toast.makeText(SendActivity.this, o.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isRunning = false;
				Toast.makeText(SendActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
