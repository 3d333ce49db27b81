package com.zenratro.open.hx;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/** Easemob helper (the easemob demo's pattern): one instance, the app's {@link DemoHXSDKHelper}. */
public abstract class HXSDKHelper {
	private static HXSDKHelper sInstance;
	private final HXNotifier mNotifier = new HXNotifier();

	public static synchronized HXSDKHelper getInstance() {
		if (sInstance == null)
			sInstance = new DemoHXSDKHelper();
		return sInstance;
	}

	/** Logs out of the chat server; there is no push device token to unbind here. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null)
			callback.onSuccess();
	}

	public HXNotifier getNotifier() {
		return mNotifier;
	}
}
