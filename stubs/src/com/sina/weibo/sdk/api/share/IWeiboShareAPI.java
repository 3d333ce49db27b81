// Stand-in for the Sina Weibo SDK's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IWeiboShareAPI {
	/** Every request sent through any IWeiboShareAPI, oldest first. */
	List<BaseRequest> SENT = new CopyOnWriteArrayList<BaseRequest>();

	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);

	/** Delivers the share result an intent carries (WBConstants.Response extras); false when it carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
