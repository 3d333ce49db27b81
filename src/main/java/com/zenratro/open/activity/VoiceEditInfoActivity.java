/*
 * Lets the owner edit a class's introduction or, when the tigang extra is true, its outline, and
 * posts the text to the server. The text box starts with the intro extra, and the send button
 * posts it to the intro or outline edit URL for the vid extra. On success the server's saved text
 * is returned to the caller with result code 10003 before the screen closes.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceEditInfoActivity extends BaseActivity
{
	private EditText mEditTextInput;
	private LinearLayout mTVSend;
	private ImageView mIVBack;
	private DsHttpUtils mDsHttpUtils;
	private DsShareUtils mDsShareUtils;
	private UserInfo mUserInfo;
	private String vid;
	private String intro;
	private boolean isRunning = false;
	private String content;
	private TextView mTVtitle;
	private boolean isTigang = false;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voiceeditinfo);
		mContext = this;
		initViews();
		initData();
		registerListener();
	}

	/**
	 * 设置软键盘模式：显示软键盘并调整布局大小
	 */
	private void cancelKeyboard()
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void initViews()
	{
		mEditTextInput = (EditText) findViewById(R.id.mEditTextInput);
		mTVSend = (LinearLayout) findViewById(R.id.mLinearLayoutShare);
		mTVtitle = (TextView) findViewById(R.id.mTVtitle);
		mIVBack = (ImageView) findViewById(R.id.mIVBack);
		cancelKeyboard();
	}

	private void initData()
	{
		mDsHttpUtils = new DsHttpUtils(this);
		mDsShareUtils = new DsShareUtils(mContext);
		isTigang = getIntent().getBooleanExtra("tigang", false);
		vid = getIntent().getStringExtra("vid");
		intro = getIntent().getStringExtra("intro");
		// content is only assigned after a successful save, so on creation it is still null and
		// the box is always filled with the intro extra.
		if (StringUtils.isNullOrEmpty(content))
		{
			mEditTextInput.setText(intro);
		}
		if (isTigang)
		{
			mTVtitle.setText("编辑提纲");
			mEditTextInput.setHint("此处可以输入课程提纲");
		} else
		{
			mTVtitle.setText("课程介绍");
			mEditTextInput.setHint("此处可以输入课程介绍");
		}

	}

	private void registerListener()
	{
		mTVSend.setOnClickListener(mOnClickListener);
		mIVBack.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.mLinearLayoutShare: // 确定发表
				// isRunning is set in the request's onStart and cleared on success or failure, so
				// repeated taps while a save is in flight send nothing.
				if (!isRunning)
				{
					editDetail();
				}
				break;
			case R.id.mIVBack: // 返回
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 编辑课程信息请求
	 */
	private void editDetail()
	{
		RequestParams params = new RequestParams();
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		if (mUserInfo != null)
		{
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}
		// The entered text is posted as it is, an empty box included; the session token header is
		// added only when a user is stored.
		params.addBodyParameter("content", mEditTextInput.getText().toString());

		String url;
		// The tigang flag picks both this endpoint and the reply field read below, so they must
		// stay paired: outline for /outline/edit, intro for /intro/edit.
		if (isTigang)
		{
			url = AppConstant.getUrl(vid, "/outline/edit");
		} else
		{
			url = AppConstant.getUrl(vid, "/intro/edit");
		}
		mDsHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				isRunning = true;
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// A network failure only re-enables the send button; no message is shown and the
				// screen stays open.
				isRunning = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				isRunning = false;
				DsLogUtil.e("edit", "responseInfo---" + responseInfo.result);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String msg = jsonObject.optString("msg");
					String res = jsonObject.optString("res");
					String data = jsonObject.optString("data");
					// A reply whose res is not success shows its msg as a toast and keeps the
					// screen open for another try; a reply that is not valid JSON is only printed.
					if (res.equals("success"))
					{
						if (isTigang)
						{
							JSONObject dataObject = new JSONObject(data);
							content = dataObject.optString("outline");
							// Result code 10003 is what VoiceClassIntroActivity checks to show the
							// saved text without fetching the detail again.
							setResult(10003, new Intent().putExtra("content", content));
							finish();

						} else
						{
							JSONObject dataObject = new JSONObject(data);
							content = dataObject.optString("intro");
							setResult(10003, new Intent().putExtra("content", content));
							finish();
						}
					} else
					{
						Toast.makeText(mContext, msg, 3000).show();
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
