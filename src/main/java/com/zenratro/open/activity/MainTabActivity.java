package com.zenratro.open.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.fragment.CircleFragment2;
import com.zenratro.open.fragment.FragmentPage3;
import com.zenratro.open.fragment.FragmentPage5;
import com.zenratro.open.hx.DemoHXSDKHelper;
import com.zenratro.open.hx.HXSDKHelper;
import com.zenratro.open.hx.UserUtils;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.StringUtils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the five bottom tabs and listens for chat events while it is in the foreground. The badge
 * on tab 4 combines the version check, unread chat counts and the cached badge counters.
 */
public class MainTabActivity extends BaseActivity implements
		EMEventListener {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	// 定义FragmentTabHost对象
	private FragmentTabHost mTabHost;
	// 定义数组来存放Fragment界面
	private Class<?> fragmentArray[] = { CircleFragment2.class,FragmentPage3.class, 
			TreeActivity.class,NearByTreeActivity.class,FragmentPage5.class };
	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.home,
			R.drawable.zhuanjia, R.drawable.action,
			R.drawable.xiaoxi, R.drawable.mine };
	// Tab选项卡的文字
	private String mTextviewArray[] = { "学堂",
			"专家", "活动", "身边", "我的" };
	private VersionDownLoad mVersion;
	/** The update dialog last shown; a check while it still shows raises no second one. */
	private AlertDialog mUpdateDialog;

	private ImageView mIVBack;
	private TextView mTVtitle;
	private DsShareUtils mDsShareUtils;
	/**
	 * Static so the tab-4 page can register itself. setRed calls setNum on it whenever tab 4 is
	 * current, so it must be set before that happens.
	 */
	static NewMessage mMessage;

	static public NewMessage getMessage() {
		return mMessage;
	}

	static public void setMessage(NewMessage message) {
		mMessage = message;
	}

	public interface NewMessage {
		void setNum();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);

		mDsShareUtils = new DsShareUtils(this);
		mContext = this;
		initView();
		initData();

	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;

		}
		win.setAttributes(winParams);
	}

	private void initData() {
		registerBoradcastReceiver();
		comeUpadata();

		mTabHost.setCurrentTab(0);
	}

	/**
	 * Reads the cached "download" entry. Level "1" shows a non-cancellable dialog whose only
	 * button starts the update. Level "2" also offers a dismiss button. Any other level shows
	 * nothing. A null info falls back to the default text.
	 */
	private void comeUpadata() {
		mVersion = mDsShareUtils.getEntryForShare(
				"download", VersionDownLoad.class);
		if (mVersion != null) {
			if (mVersion.info != null) {
				if ("1".equals(mVersion.level)) {
					showDialog("版本更新", mVersion.info, null, "立即更新");
				} else if ("2".equals(mVersion.level)) {
					showDialog("版本更新", mVersion.info, "立即更新", "暂不更新");
				}
			} else {
				if ("1".equals(mVersion.level)) {
					showDialog("版本更新", "有新版本了，赶紧更新吧。", null, "立即更新");
				} else if ("2".equals(mVersion.level)) {
					showDialog("版本更新", "有新版本了，赶紧更新吧。", "立即更新", "暂不更新");
				}
			}

		}
	}

	@Override
	protected void onResume() {
		// The level "1" dialog is raised again on every resume where it no longer shows, so
		// returning without updating brings it back.
		if (mVersion != null)
			if ("1".equals(mVersion.level)) {
				comeUpadata();
			}
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		// Paired with unregister and popActivity in onStop, so chat events arrive only between
		// onResume and onStop.
		sdkHelper.pushActivity(this);
		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
		super.onResume();
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-runs the update check after any returning activity, whatever the request or result
		// code.
		comeUpadata();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Despite the names, leftButton labels the positive button and rightButton the negative one. A
	 * null rightButton means single-button mode. A null leftButton with a non-null rightButton
	 * shows no dialog. Both update actions clear "Userinfo" before downloading.
	 */
	private void showDialog(String title, String content, String rightButton,
			String leftButton) {
		if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
			return;
		}
		if (rightButton == null) {
			mUpdateDialog = new AlertDialog.Builder(mContext)
					.setTitle(title)
					.setMessage(content)
					.setCancelable(false)
					.setPositiveButton(leftButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mDsShareUtils.clearShare("Userinfo");
									StringUtils.download(mVersion, mContext);
								}
							}).show();
		} else if (leftButton != null && rightButton != null) {
			mUpdateDialog = new AlertDialog.Builder(mContext)
					.setTitle(title)
					.setMessage(content)
					.setCancelable(false)
					.setPositiveButton(leftButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(rightButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mDsShareUtils.clearShare("Userinfo");
									StringUtils.download(mVersion, mContext);
								}

							}).show();
		}

	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mIVBack = (ImageView) findViewById(R.id.mIVBack);
		mIVBack.setVisibility(View.GONE);
		mTVtitle = (TextView) findViewById(R.id.mTVtitle);
		mTVtitle.setText("标题");

		// The count comes from fragmentArray. mImageViewArray and mTextviewArray are indexed in
		// parallel and need at least as many entries.
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// The tab's child view exists only after addTab, so its background is set here rather
			// than beforehand.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(mContext.getResources().getColor(R.color.fcfcfc));

		}

	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		ImageView mMainXiaoiTiaoshu = (ImageView) view
				.findViewById(R.id.mMainXiaoiTiaoshu);
		// Only the last tab ("我的") carries the red-dot logic.
		if (index == 4) {
			setRed(mMainXiaoiTiaoshu);
		}
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	private void setRed(ImageView mMainXiaoiTiaoshu) {
		if (getIsNew() || getHasNew()) {
			mMainXiaoiTiaoshu.setVisibility(View.VISIBLE);
		} else {
			mMainXiaoiTiaoshu.setVisibility(View.GONE);
		}
		if (mTabHost.getCurrentTab() == 4)
			mMessage.setNum();

	}

	/**
	 * Returns false when not logged in. Otherwise it is true if non-consult messages are unread,
	 * or if either cached badge is not "0". If either badge is null, the result is false.
	 */
	private boolean getHasNew() {
		VersionDownLoad mVersionLocation = mDsShareUtils.getEntryForShare(
				"download", VersionDownLoad.class);
		UserInfo mUserInfo = mDsShareUtils.getEntryForShare(
				"Userinfo", UserInfo.class);
		if (mUserInfo != null) {
			conversationList.clear();
			conversationList.addAll(UserUtils.loadConversationsWithRecentChat());
			LogUtils.e(conversationList.size() + "");
			int count = EMChatManager.getInstance().getUnreadMsgsCount();
			// Unread messages in conversations whose last message has is_consult 168 are
			// subtracted, because consult2_badge counts those. For example, 5 unread in total with
			// 3 in consult conversations leaves 2, which returns true.
			for (int i = conversationList.size() - 1; i > -1; i--) {
				// 未读消息数增加,增加消息数在更新时增加未读，在设置已读时减少未读 还有删除的时候

				EMMessage lastMessage = conversationList.get(i).getLastMessage();
				if (lastMessage.getIntAttribute("is_consult", 0) == 168) {
					count -= conversationList.get(i).getUnreadMsgCount();
				}
			}
			if (count > 0) {
				return true;
			}
			if (mVersionLocation == null) {
				return false;
			} else if (mVersionLocation.sns_badge != null
					&& mVersionLocation.consult2_badge != null)
				if (mVersionLocation.sns_badge.equals("0")
						&& mVersionLocation.consult2_badge.equals("0")) {
					return false;
				} else {
					return true;
				}
			return false;
		} else
			return false;

	}

	private boolean getIsNew() {
		String version = StringUtils.getVersionName(this);
		VersionDownLoad mVersionLocation = mDsShareUtils.getEntryForShare(
				"download", VersionDownLoad.class);
		// This is an exact string comparison, so "1.2" against "1.2.0" counts as a new version.
		if (mVersionLocation != null && mVersionLocation.version != null
				&& !version.equals(mVersionLocation.version))
			return true;
		else
			return false;

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login_success")) {
				ImageView mMainXiaoiTiaoshu = (ImageView) mTabHost
						.getTabWidget().getChildAt(4)
						.findViewById(R.id.mMainXiaoiTiaoshu);
				setRed(mMainXiaoiTiaoshu);
			}
		}
	};

	// 对应用进行注册广播接收器，然后在有关这个广播接收器处理
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("login_success");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI(message);

			break;
		}

		case EventOfflineMessage: {
			EMMessage message = (EMMessage) event.getData();

			refreshUI(message);
			break;
		}

		case EventConversationListChanged: {
			EMMessage message = (EMMessage) event.getData();
			refreshUI(message);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Posted to the UI thread because it updates views. mVersion is read again from "download",
	 * where the tabs save new badge counts, and a missing entry or consult2_badge counts from 0.
	 * For example, "2" becomes "3" before mVersion is written back under "download".
	 */
	private void refreshUI(final EMMessage message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				UserInfo mUserInfo = mDsShareUtils.getEntryForShare(
						"Userinfo", UserInfo.class);
				ImageView mMainXiaoiTiaoshu = (ImageView) mTabHost
						.getTabWidget().getChildAt(4)
						.findViewById(R.id.mMainXiaoiTiaoshu);
				mVersion = mDsShareUtils.getEntryForShare("download", VersionDownLoad.class);
				if (mUserInfo != null) {// 没有登陆时候不记录加1
					if (message.getIntAttribute("is_consult", 0) == 168) {
						if (mVersion == null) {
							mVersion = new VersionDownLoad();
						}
						int num = (StringUtils.isNullOrEmpty(mVersion.consult2_badge) ? 0 : Integer
								.parseInt(mVersion.consult2_badge)) + 1;
						mVersion.consult2_badge = num + "";
					}
				}

				mDsShareUtils.setShareForEntry("download",
						mVersion);
				setRed(mMainXiaoiTiaoshu);

			}
		});

	}
}
