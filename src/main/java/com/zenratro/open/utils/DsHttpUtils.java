/*
 * Extends the xUtils HTTP client so requests sent through send carry the stored session token as a
 * header. The constructor loads the saved UserInfo once. send makes sure params exist, adds the
 * header when a user was found, logs the request at error level and hands it to the base client.
 * isSuc separately parses a response body and reports whether its res field is "success".
 */
package com.zenratro.open.utils;

import android.content.Context;

import com.zenratro.open.data.Result;
import com.zenratro.open.data.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DsHttpUtils extends HttpUtils {

	private UserInfo mUserInfo;
	private Context mContext;
	public DsHttpUtils(Context mContext) {
		super();
		this.mContext = mContext;
		DsShareUtils mDsShareUtils=new DsShareUtils(mContext);
		// Read only once, so this instance does not pick up a session saved after it is built.
		mUserInfo=mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);
	}

	private String mOs = "os";
	private String mOsValue = "";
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

	@Override
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
			// Callers may pass null params; a fresh set is made so the header can still be
			// attached.
			if (params == null) {
				params = new RequestParams();
			}
				
			if (mUserInfo!=null) {
				params.setHeader("sesstoken",mUserInfo.sesstoken);
			}
			DsLogUtil.e("url---", "url===" + url + "---"
					+ "params" + "---" + params.toString());
		return super.send(method, url, params, callBack);
	}

	public boolean isSuc(String resultinfo) {
		try {
			Result result = JsonUtils.getBean(resultinfo, null, "", Result.class);
			// A parse failure or a null result or res throws into the catch, so each of these
			// gives false.
			if (result.res.equals("success")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
