/*
 * Shows another user's profile. The title starts as the name passed in the intent, then one POST
 * for the user id fetches a UserInfo from data. On success fillData fills in the name, location,
 * introduction and avatar and lays the user's babies out in a grid. A reply without data shows the
 * server's msg instead, and a network failure shows a toast. Parse errors are logged and leave the
 * screen as it was.
 */
package com.zenratro.open.activity;

import android.os.Bundle;
import android.view.View;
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
import com.zenratro.open.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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
 * A user's profile ("userid", "username"): avatar, name, location, introduction and children.
 */
@ContentView(R.layout.person_info)
public class PersonInfomationActivity extends BaseActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mCircleImage)
	private ImageView mCircleImage;
	@ViewInject(R.id.mTextViewName)
	private TextView mTextViewName;
	@ViewInject(R.id.mTextViewLocation)
	private TextView mTextViewLocation;
	@ViewInject(R.id.mTextViewIntroduction)
	private TextView mTextViewIntroduction;
	@ViewInject(R.id.mTextViewBaby)
	private TextView mTextViewBaby;
	@ViewInject(R.id.mGridViewBaby)
	private GridView mGridViewBaby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A placeholder title until the reply arrives; fillData then replaces it with user.name.
		mTVtitle.setText(getIntent().getStringExtra("username"));
		getInfo(getIntent().getStringExtra("userid"));
	}

	@OnClick({R.id.mIVBack})
	private void onclick(View v) {
		finish();
	}

	private void getInfo(String userId) {
		new DsHttpUtils(this).send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/" + userId + "/info", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						try {
							UserInfo user = JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "", UserInfo.class);
							// No data object means an error reply, so the same text is parsed
							// again as a Result to show its msg.
							if (user == null) {
								Result result = JsonUtils.getBean(responseInfo.result, null, "", Result.class);
								Toast.makeText(PersonInfomationActivity.this, result.msg, Toast.LENGTH_SHORT).show();
							} else {
								fillData(user);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(PersonInfomationActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void fillData(UserInfo user) throws Exception {
		mTVtitle.setText(user.name);
		mTextViewName.setText(user.name);
		mTextViewLocation.setText(user.location);
		mTextViewIntroduction.setText(user.introduction);
		// The avatar URL is displayed through xUtils' BitmapUtils, which loads the image in the
		// background.
		BitmapHelp.getBitmapUtils(this, 4).display(mCircleImage, user.avatar);
		// babies is itself a JSON array string, parsed at top level with no wrapper key.
		ArrayList<Baby> babies = JsonUtils.getBeanList(user.babies, null, "", Baby.class);
		// The heading is hidden when there are no babies; the grid still gets an adapter, which is
		// then empty.
		mTextViewBaby.setVisibility(babies.isEmpty() ? View.GONE : View.VISIBLE);
		mGridViewBaby.setAdapter(new BabyGridAdapter(babies, this));
	}
}
