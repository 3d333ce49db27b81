/*
 * Shows the details of one live voice class and lets the user share it, edit its introduction or
 * enter it. onCreate reads the class id and owner from the launching Intent and fetches the class
 * detail over HTTP. fillData parses the reply into mVideoClassRoom, which the share, edit and
 * entry click handlers then read. The isRunning flag keeps one detail request in flight at a time,
 * and a failed load leaves a tappable panel that repeats the fetch. Screens opened from here
 * report back through onActivityResult, keyed by result code.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.TimeLine;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VideoClassRoom;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DSBitmaputils;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.ShareUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.view.ZenratroImageView;
import com.zenratro.open.view.ShreDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceClassIntroActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_back;// 返回上一页
	private ImageView iv_share;// 分享当前活动课
	private ImageView iv_expert;// 专家头像
	private TextView tv_class_author;// 主讲人
	private TextView tv_class_state;// 直播状态
	private TextView tv_class_title;// 直播间名称
	private TextView tv_class_stime;// 直播时间
	private TextView tv_intro_edit;// 编辑课程介绍
	private TextView tv_class_introduction;// 课程介绍
	private TextView tv_go_class;// 进入直播间
	private VideoClassRoom mVideoClassRoom;// 直播间信息实体类
	private LinearLayout ll_client;// 客户端下载
	private UserInfo mUserInfo;// 用户信息实体类
	private String vid;// 直播间id
	private DsShareUtils mDsShareUtils;// sp
	private DsHttpUtils mDsHttpUtils;// http
	private Context mContext;
	private boolean isRunning = false;
	private ZenratroImageView mDSloadview;
	private ImageView iv_nodata;
	private TextView mTextViewWord;
	private ShreDialog mShreDialog;
	private RelativeLayout rl_nodataornetwork;
	private View include_nodate;
	private String owner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_intro_classroom);
		// initViews must run before initData, which changes the visibility of the edit button and
		// client bar, and initData must run before the network check because it is what sets
		// mContext.
		initViews();
		initData();
		registerListener();
		if (DSDeviceUtil.isNetworkAvailable(mContext))
		{
			getVoiceDetail(vid);
		} else
		{
			Toast.makeText(mContext, "请检查网络连接！", 3000).show();
		}
		// A non-null saved state means the activity was recreated, so the Weibo share reply
		// carried by the launching Intent is passed to the share API here; later replies arrive
		// through onNewIntent.
		if (savedInstanceState != null)
		{
			ZenraTroApplication.getInstance().mWeiboShareAPI.handleWeiboResponse(getIntent(), ShareUtils.getResponse(this, mShreDialog));
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{

		super.onNewIntent(intent);
		ZenraTroApplication.getInstance().mWeiboShareAPI.handleWeiboResponse(intent, ShareUtils.getResponse(this, mShreDialog));
	}

	private void initViews()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_expert = (ImageView) findViewById(R.id.iv_expert);
		tv_class_author = (TextView) findViewById(R.id.tv_class_author);
		tv_class_state = (TextView) findViewById(R.id.tv_class_state);
		tv_class_title = (TextView) findViewById(R.id.tv_class_title);
		tv_class_stime = (TextView) findViewById(R.id.tv_class_stime);
		tv_intro_edit = (TextView) findViewById(R.id.tv_intro_edit);
		tv_class_introduction = (TextView) findViewById(R.id.tv_class_introduction);
		tv_go_class = (TextView) findViewById(R.id.tv_go_class);
		ll_client = (LinearLayout) findViewById(R.id.ll_client);
		include_nodate = findViewById(R.id.include_nodate);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		mTextViewWord = (TextView) findViewById(R.id.mTextViewWord);// 加载失败
		mDSloadview = (ZenratroImageView) findViewById(R.id.mDSloadview);
		rl_nodataornetwork = (RelativeLayout) findViewById(R.id.rl_nodataornetwork);// 整个父布局
	}

	private void initData()
	{
		mContext = this;
		mDsShareUtils = new DsShareUtils(mContext);
		mDsHttpUtils = new DsHttpUtils(mContext);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		// Either extra may be null; a null owner simply fails the equals test below.
		vid = getIntent().getStringExtra("voice");
		owner = getIntent().getStringExtra("owner");
		// The edit button shows only when the logged-in user's id equals the owner extra; anyone
		// else, including a logged-out user, sees the client download bar instead.
		if (mUserInfo != null && mUserInfo.user_id.equals(owner))
		{
			tv_intro_edit.setVisibility(View.VISIBLE);
			ll_client.setVisibility(View.GONE);
		} else
		{
			tv_intro_edit.setVisibility(View.GONE);
			ll_client.setVisibility(View.VISIBLE);
		}
	}

	private void registerListener()
	{
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_intro_edit.setOnClickListener(this);
		tv_go_class.setOnClickListener(this);
		include_nodate.setOnClickListener(this);
	}

	private void getVoiceDetail(String id)
	{
		// isRunning is set in onStart and cleared in onFailure and onSuccess, so taps on the retry
		// panel during a request are ignored.
		if (!isRunning)
		{
			RequestParams params = new RequestParams();
			// The stored user is re-read on each call so a login made after onCreate still sends
			// its session token; with no stored user the request goes out without the token
			// header.
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
			if (mUserInfo != null)
			{
				params.addHeader("sesstoken", mUserInfo.sesstoken);
			}
			mDsHttpUtils.send(HttpRequest.HttpMethod.GET, AppConstant.getUrl(id, "/detail"), params, new RequestCallBack<String>()
			{

				@Override
				public void onFailure(HttpException httpException, String msg)
				{
					// On failure the whole no-data area shows the retry text and the no-data image
					// in place of the spinner; include_nodate is the view whose click repeats the
					// fetch.
					rl_nodataornetwork.setVisibility(View.VISIBLE);
					isRunning = false;
					include_nodate.setVisibility(View.VISIBLE);
					mTextViewWord.setText("点击重新加载");
					iv_nodata.setVisibility(View.VISIBLE);
					mDSloadview.setVisibility(View.GONE);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					isRunning = false;
					include_nodate.setVisibility(View.GONE);
					fillData(responseInfo.result);
				}

				@Override
				public void onStart()
				{
					super.onStart();
					isRunning = true;
					// While loading, the outer no-data layout is hidden but include_nodate stays
					// visible to host the loading animation.
					rl_nodataornetwork.setVisibility(View.GONE);
					include_nodate.setVisibility(View.VISIBLE);
					mDSloadview.setVisibility(View.VISIBLE);
				}

				@Override
				public void onCancelled()
				{
					super.onCancelled();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
					super.onLoading(total, current, isUploading);
				}
			});
		}
	}

	private void fillData(String json)
	{

		DsLogUtil.e("json", "json---" + json);
		List<String> detailKeys = new ArrayList<String>();
		List<String> list = new ArrayList<String>();
		detailKeys.add("data");
		detailKeys.add("detail");
		list.add("data");
		list.add("detail");
		list.add("tl");
		try
		{
			// The bean comes from the object at data.detail and the timeline list from the act
			// field under data.detail.tl, and the tl string is parsed once more for its cover.
			// Exceptions are only printed, so steps after a failing one are skipped: if tl is not
			// valid JSON, the timeline list is already attached but timelinecover keeps its
			// default.
			mVideoClassRoom = JsonUtils.getBean(json, detailKeys, "", VideoClassRoom.class);
			List<TimeLine> mTimeLines = JsonUtils.getBeanList(json, list, "act", TimeLine.class);
			mVideoClassRoom.setmTimeLines(mTimeLines);
			mVideoClassRoom.timelinecover = new JSONObject(mVideoClassRoom.tl).optString("cover");

			DsLogUtil.e("json", "mTimeLines---" + mTimeLines.size());
			DsLogUtil.e("json", "mTimeLines--111-" + mTimeLines.toString());

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (mVideoClassRoom == null)
		{
			// No room in the reply (e.g. "课程不存在"): show the retry prompt as a failed load does.
			rl_nodataornetwork.setVisibility(View.VISIBLE);
			include_nodate.setVisibility(View.VISIBLE);
			mTextViewWord.setText("点击重新加载");
			mDSloadview.setVisibility(View.GONE);
			return;
		}

		DsLogUtil.e("json", "json---" + mVideoClassRoom.toString());

		// Each text field is written only when the reply value is non-empty, so an empty value
		// leaves the label's existing text in place.
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.expert))
		{
			tv_class_author.setText("主讲人：" + mVideoClassRoom.expert);
		}
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.title))
		{
			tv_class_title.setText(mVideoClassRoom.title);
		}
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.stime))
		{
			tv_class_stime.setText(mVideoClassRoom.stime);
		}
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.intro))
		{
			tv_class_introduction.setText(mVideoClassRoom.intro);
		}
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.state))
		{
			// State codes map 0 to waiting, 1 to live and 2 to ended; any other code leaves the
			// state label unchanged.
			if (mVideoClassRoom.state.equals("0"))
			{
				tv_class_state.setText("等待直播");
			} else if (mVideoClassRoom.state.equals("1"))
			{
				tv_class_state.setText("正在直播");
			} else if (mVideoClassRoom.state.equals("2"))
			{
				tv_class_state.setText("直播结束");
			}
		}
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.image))
		{
			BitmapHelp.getBitmapUtils(mContext, 1).display(iv_expert, mVideoClassRoom.image);
		}
		if (!StringUtils.isNullOrEmpty(mVideoClassRoom.image))
		{
			BitmapHelp.downImage(null, mVideoClassRoom.image, mContext);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.include_nodate:
			// The retry panel repeats the fetch; getVoiceDetail itself drops the tap if a request
			// is still running.
			if (DSDeviceUtil.isNetworkAvailable(mContext))
			{
				getVoiceDetail(vid);
			} else
			{
				Toast.makeText(mContext, "请检查网络连接！", 3000).show();
			}
			break;
		case R.id.iv_back:// 返回上一页
			finish();
			break;
		case R.id.iv_share:// 分享当前页面
			// The share dialog opens only once the detail has loaded, since every share branch
			// below reads fields of mVideoClassRoom.
			if (mVideoClassRoom != null)
			{
				share();
			}
			break;
		// The share-target ids are handled in this listener because share() builds the dialog with
		// this activity as its second argument. WeChat gets the full image URL while QQ and Weibo
		// get a 96 by 96 variant from DSBitmaputils, and the boolean picks friends (true) or
		// moments (false).
		case R.id.mLinearLayoutWeixinfri: // 微信朋友圈分享
			ShareUtils.toShareWeixin(mContext, mShreDialog, false, mVideoClassRoom.image, mVideoClassRoom.share, mVideoClassRoom.title, mVideoClassRoom.intro, mVideoClassRoom.url, 1);
			break;
		case R.id.mLinearLayoutQq: // QQ
			ShareUtils.toShareQQ(this, mShreDialog, mVideoClassRoom.share, DSBitmaputils.getUrl(mVideoClassRoom.image, 96, 96), mVideoClassRoom.title, mVideoClassRoom.intro, mVideoClassRoom.url, 1);
			break;
		case R.id.mLinearLayoutWeixin: // 微信好友
			ShareUtils.toShareWeixin(mContext, mShreDialog, true, mVideoClassRoom.image, mVideoClassRoom.share, mVideoClassRoom.title, mVideoClassRoom.intro, mVideoClassRoom.url, 1);
			break;
		case R.id.mLinearLayoutWeibo:// 微博
			ShareUtils.toShareWeibo(this, mShreDialog, mVideoClassRoom.title, mVideoClassRoom.intro, mVideoClassRoom.share, DSBitmaputils.getUrl(mVideoClassRoom.image, 96, 96), mVideoClassRoom.url, 1);
			break;
		case R.id.tv_intro_edit:// 编辑课程介绍
			// Editing needs a loaded class with a vid; tigang false makes the editor post to the
			// introduction endpoint, and its result code 10003 is handled in onActivityResult.
			if (mVideoClassRoom != null && !StringUtils.isNullOrEmpty(mVideoClassRoom.vid))
			{
				startActivityForResult(new Intent(mContext, VoiceEditInfoActivity.class).putExtra("tigang", false).putExtra("vid", mVideoClassRoom.vid).putExtra("intro",
						mVideoClassRoom.intro), 0);
			}
			break;
		case R.id.tv_go_class:// 进入直播间
			// Entry is decided against the owner in the loaded detail, not the owner extra used in
			// initData. The owner goes to the recording screen with the detail's vid, and everyone
			// else, including before the detail loads, goes to the client screen with the vid from
			// the Intent.
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
			// 判断主讲人id是否为登录人id
			if (mUserInfo != null && mVideoClassRoom != null && mUserInfo.user_id.equals(mVideoClassRoom.owner))
			{
				startActivityForResult(new Intent(this, VoiceRecordExpertActivity.class).putExtra("vid", mVideoClassRoom.vid), 0);
				
			} else
			{
				startActivityForResult(new Intent(this, ClientActivity.class).putExtra("mClassId", vid), 0);
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享方法
	 */
	private void share()
	{
		mShreDialog = new ShreDialog(this, this);
		mShreDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code rather than the request code, since every screen opened here
		// uses request code 0.
		switch (resultCode)
		{
		
			case 10003:
			    // 10003 comes from the editor; the new text updates both the label and
			    // mVideoClassRoom.intro so later shares send it. An empty text leaves both
			    // unchanged.
			    String content=data.getStringExtra("content");
			     if (!StringUtils.isNullOrEmpty(content))
			     {
			    	tv_class_introduction.setText(content);
			    	mVideoClassRoom.intro=content;
			     }
			break;
		
		case 999:
			// 999 is passed on to this screen's own caller before it closes.
			setResult(999);
			finish();
			break;
		default:
			break;
		}
	}

}
