/*
 * Validates the typed name and password and posts them to the login endpoint. If the response
 * reports success and carries a user under "data", the user goes to loginSuccess, which stores it,
 * broadcasts and closes the screen. isRunning and the progress dialog are set in onStart and
 * cleared by stopLoading on both success and failure. A tap while a request is in flight therefore
 * does nothing.
 */
package com.zenratro.open.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.HxUser;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.LoginUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.utils.Utils;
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

import java.util.Arrays;

/**
 * Name and password login. On success the user is stored as "Userinfo", its sesstoken becomes
 * AppConstant.TOKEN, the chat login starts, "login_success" is broadcast and the screen returns
 * 50005, the result every caller waits for (callers pass "loginType" or "isFromMy"; both lead here).
 */
@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mEditTextName)
	private EditText mEditTextName;
	@ViewInject(R.id.mEditTextPwd)
	private EditText mEditTextPwd;
	/**
	 * True from the request's onStart until stopLoading. It keeps the login button from sending
	 * duplicate posts.
	 */
	private boolean isRunning = false;
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText("登录");
	}

	@OnClick({R.id.mIVBack, R.id.mBtnLogin})
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.mBtnLogin:
			if (!isRunning) {
				login();
			}
			break;
		}
	}

	private void login() {
		// Only the name is trimmed. The password is sent exactly as typed, so leading or trailing
		// spaces count.
		String name = mEditTextName.getText().toString().trim();
		String pwd = mEditTextPwd.getText().toString();
		// Both blank checks run before any request, so empty fields never reach the network.
		if (StringUtils.isNullOrEmpty(name)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isNullOrEmpty(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", pwd);
		new DsHttpUtils(this).send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/login", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						isRunning = true;
						mProcessDialog = Utils.showProcessDialog(LoginActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopLoading();
						LogUtils.e("login---" + responseInfo.result);
						try {
							// The same body is parsed twice: once at the top level for res and
							// msg, and once under "data" for the user. Success needs both res
							// equal to "success" and a non-null user. Otherwise the server's msg
							// is shown.
							Result result = JsonUtils.getBean(responseInfo.result, null, "", Result.class);
							UserInfo user = JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "", UserInfo.class);
							if ("success".equals(result.res) && user != null) {
								loginSuccess(user);
							} else {
								Toast.makeText(LoginActivity.this, result.msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stopLoading();
						Toast.makeText(LoginActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Called first in both callbacks, so the dialog closes and a retry is allowed whatever the
	 * outcome.
	 */
	private void stopLoading() {
		isRunning = false;
		if (mProcessDialog != null) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
	}

	private void loginSuccess(UserInfo user) {
		new DsShareUtils(this).setShareForEntry("Userinfo", user);
		// Set before the "login_success" broadcast, so receivers of that broadcast already see the
		// new static token.
		AppConstant.TOKEN = user.sesstoken;
		// A null name becomes an empty string, so the nickname is never null.
		ZenraTroApplication.currentUserNick = user.name == null ? "" : user.name;
		try {
			// The chat credentials are a JSON string inside the user. If parsing throws or yields
			// null, chat login is skipped, but the app login still completes.
			HxUser hxUser = JsonUtils.getBean(user.easemob, null, null, HxUser.class);
			if (hxUser != null) {
				LoginUtils.loginHx(hxUser, user, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("login_success"));
		// The result is set before finish(), so 50005 reaches the caller.
		setResult(50005);
		finish();
	}
}
