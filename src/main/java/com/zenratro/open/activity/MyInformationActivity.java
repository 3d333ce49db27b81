/*
 * Reads the stored user once in onCreate and fills the name, introduction, avatar and children
 * grid from it. If nothing is stored, the screen closes at once. Saving posts the trimmed name and
 * introduction. When the response carries a user under "data", only those two fields are copied
 * onto the loaded user. That user is then written back and the screen returns RESULT_OK.
 */
package com.zenratro.open.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.BabyGridAdapter;
import com.zenratro.open.data.Baby;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The logged-in user's own profile ("isThrid": completing it after a third-party login): name and
 * introduction are edited and saved to the server and the stored "Userinfo"; children are shown.
 */
@ContentView(R.layout.my_information)
public class MyInformationActivity extends BaseActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mCircleImage)
	private ImageView mCircleImage;
	@ViewInject(R.id.mEditTextName)
	private EditText mEditTextName;
	@ViewInject(R.id.mEditTextIntroduction)
	private EditText mEditTextIntroduction;
	@ViewInject(R.id.mTextViewBaby)
	private TextView mTextViewBaby;
	@ViewInject(R.id.mGridViewBaby)
	private GridView mGridViewBaby;

	private DsShareUtils mDsShareUtils;
	/**
	 * Loaded in onCreate and reused in save(), so fields other than name and introduction keep
	 * their stored values when written back.
	 */
	private UserInfo mUserInfo;
	/**
	 * Set just before the update request and cleared in both callbacks. It blocks repeat saves
	 * while one is pending.
	 */
	private boolean isRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText(getIntent().getBooleanExtra("isThrid", false) ? "完善资料" : "个人资料");
		mDsShareUtils = new DsShareUtils(this);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		if (mUserInfo == null) {
			// Without a stored user there is nothing to edit. The return keeps the rest of
			// onCreate from touching a null user.
			finish();
			return;
		}
		mEditTextName.setText(mUserInfo.name);
		mEditTextIntroduction.setText(mUserInfo.introduction);
		BitmapHelp.getBitmapUtils(this, 4).display(mCircleImage, mUserInfo.avatar);
		// Starts as an empty list, so a parse error leaves the grid empty and hides the children
		// label.
		ArrayList<Baby> babies = new ArrayList<Baby>();
		try {
			babies = JsonUtils.getBeanList(mUserInfo.babies, null, "", Baby.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTextViewBaby.setVisibility(babies.isEmpty() ? View.GONE : View.VISIBLE);
		mGridViewBaby.setAdapter(new BabyGridAdapter(babies, this));
	}

	@OnClick({R.id.mIVBack, R.id.mBtnSave})
	private void onclick(View v) {
		if (v.getId() == R.id.mBtnSave) {
			save();
		} else {
			finish();
		}
	}

	private void save() {
		String name = mEditTextName.getText().toString().trim();
		// The name is checked before the in-flight guard, so an empty name always gets its toast,
		// even during a save.
		if (name.length() == 0) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isRunning) {
			return;
		}
		isRunning = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		// The introduction may be empty. Only the name is required.
		params.addBodyParameter("introduction", mEditTextIntroduction.getText().toString().trim());
		new DsHttpUtils(this).send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/update", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess---" + responseInfo.result);
				isRunning = false;
				try {
					UserInfo user = JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "", UserInfo.class);
					// A response with no user under "data" counts as failure. The server's msg,
					// from a second top-level parse, is shown and the screen stays open.
					if (user == null) {
						Toast.makeText(MyInformationActivity.this, JsonUtils.getBean(responseInfo.result, null, "", Result.class).msg, Toast.LENGTH_SHORT).show();
						return;
					}
					mUserInfo.name = user.name;
					mUserInfo.introduction = user.introduction;
					// The merged user overwrites "Userinfo", so the next read of that entry
					// returns the new name and introduction.
					mDsShareUtils.setShareForEntry("Userinfo", mUserInfo);
					Toast.makeText(MyInformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isRunning = false;
				Toast.makeText(MyInformationActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
