/*
 * Runs as a started service that posts a device and user heartbeat every 60 seconds.
 * onStartCommand collects the build, channel, app version and device id into fields, then restarts
 * the repeating runnable on mHandler. That runnable calls sendData and then reschedules itself;
 * onDestroy removes it, which ends the loop. sendData reloads the stored user on every call, so a
 * login change shows up in the next report.
 */
package com.zenratro.open.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zenratro.open.R;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class StatisticService extends Service {
	private String mOs = "os";
	private String mOsValue = "";
	private String mModelName;
	private String mModelValue;
	private String mVersion = "os_version";
	private String mVersionValue = "";
	private String mChannel = "channel";
	private String mChannelValue = "";
	private String mAppversion = "app_version";
	private String mAppversionValue = "";
	private String mUserid = "logined_userid";
	private String mUseridValue = "";
	private String mDeviceid = "device_id";
	private String mDeviceidValue = "";

	private DsHttpUtils mDsHttpUtils;
	private DsShareUtils mDsShareUtils;
	private UserInfo mUserInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mDsHttpUtils = new DsHttpUtils(this);
		mDsShareUtils = new DsShareUtils(this);

		mOsValue = "Android";
		mModelName = android.os.Build.MANUFACTURER;
		mModelValue = android.os.Build.MODEL;
		mVersionValue = android.os.Build.VERSION.RELEASE;
		mChannelValue = getString(R.string.channel_id);
		mAppversionValue = StringUtils.getVersionName(this);

		// mUserInfo is only assigned inside sendData, so on the first start this branch is skipped
		// and the user id stays empty.
		if (mUserInfo != null) {
			mUseridValue = mUserInfo.user_id;
		}
		mDeviceidValue = DSDeviceUtil.getDeviceId(this);

		// Removing any pending run before posting keeps a single loop when the service is started
		// repeatedly; without it, each start would add another 60-second chain.
		mHandler.removeCallbacks(StatisticRunnable);
		mHandler.postDelayed(StatisticRunnable, 0);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(StatisticRunnable);
		super.onDestroy();
	}

	Handler mHandler = new Handler();
	// 每分钟上报一次统计数据
	private Runnable StatisticRunnable = new Runnable() {
		@Override
		public void run() {
			sendData();

			// The next run is timed from when the request was handed to mDsHttpUtils, not from its
			// reply, so reports keep a roughly 60-second rhythm.
			mHandler.postDelayed(StatisticRunnable, 60 * 1000);
		}
	};

	protected void sendData() {
		RequestParams params = new RequestParams();
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);

		// Without a stored user, the request carries no sesstoken header and no uid, only the
		// device fields.
		if (mUserInfo != null) {
			params.addHeader("sesstoken", mUserInfo.sesstoken);
			params.addBodyParameter("uid", mUserInfo.user_id);
		}

		params.addBodyParameter("pf", mChannelValue);
		params.addBodyParameter("dn", mModelName);
		params.addBodyParameter("dv", mModelValue);
		params.addBodyParameter("did", mDeviceidValue);

		params.addBodyParameter("os", "android");
		params.addBodyParameter("osv", mVersionValue);
		params.addBodyParameter("v", mAppversionValue);
		mDsHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.stats.example/tj/hb", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException httpException, String msg) {
						LogUtils.e("error====" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("suc====" + params.toString());
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});

	}
}
