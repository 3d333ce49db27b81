// Stand-in for the Sina Weibo SDK's WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	/** An API that accepts every request and keeps it in {@link IWeiboShareAPI#SENT}. */
	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return appKey != null && !appKey.isEmpty();
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				// Always true here, unlike the Weibo SDK, which checks that an installed Weibo
				// client supports the API.
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				return request != null && SENT.add(request);
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || handler == null || !intent.hasExtra(WBConstants.Response.ERRCODE))
					return false;
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(WBConstants.Response.ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
				resp.errMsg = intent.getStringExtra(WBConstants.Response.ERRMSG);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
