/*
 * Process-wide application object. onCreate publishes the instance for getInstance and registers
 * the share SDKs. It also builds and caches the emoticon table and holds the chat login and last
 * location set by other screens.
 */
package com.zenratro.open.main;

import android.app.Application;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The application: share SDK handles, the emoticon table, the chat login and the last location.
 */
public class ZenraTroApplication extends Application {
	private static ZenraTroApplication sInstance;
	public static String currentUserNick = "";
	public static boolean IS_LOCATION_SUCCESS;
	public IWeiboShareAPI mWeiboShareAPI;
	public Tencent mTencent;
	private LinkedHashMap<String, Integer> mFaceMap;
	private String mUserName;
	private String mPassword;
	private double mLat;
	private double mLng;

	public static ZenraTroApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance returns this from here on; it returns null
		// until onCreate runs.
		sInstance = this;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, AppConstant.WEIBO_APP_KEY);
		mWeiboShareAPI.registerApp();
		mTencent = Tencent.createInstance(AppConstant.QQ_APP_ID, this);
		WXAPIFactory.createWXAPI(this, AppConstant.WX_APP_ID).registerApp(AppConstant.WX_APP_ID);
	}

	/** Emoticon code ("[f000]".."[f079]") to drawable id, in panel order. */
	public LinkedHashMap<String, Integer> getFaceMap() {
		if (mFaceMap == null) {
			LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < 80; i++) {
				// Locale.US keeps the digits ASCII on any device. Example: i = 7 gives "f007" and
				// the key "[f007]".
				String name = String.format(Locale.US, "f%03d", i);
				// getIdentifier returns 0 when no drawable of that name exists, so a face with no
				// image still gets a key.
				map.put("[" + name + "]", getResources().getIdentifier(name, "drawable", getPackageName()));
			}
			mFaceMap = map;
		}
		return mFaceMap;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setLAT_LOCATION(double lat) {
		mLat = lat;
	}

	public void setLNG_LOCATION(double lng) {
		mLng = lng;
	}
}
