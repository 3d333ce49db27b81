/*
 * Logs the current user into the Easemob chat service and then prepares local chat state. The
 * public entry starts an attempt that may retry once. The first failure re-runs login with
 * credentials parsed from the user record, and that second attempt runs with retry off, so it
 * cannot trigger another. Success stores the credentials in the application object, loads groups
 * and conversations, then updates the nickname.
 */
package com.zenratro.open.utils;

import android.app.Activity;
import android.util.Log;

import com.zenratro.open.data.HxUser;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.hx.DemoHXSDKHelper;
import com.zenratro.open.main.ZenraTroApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

public class LoginUtils {
	/**
	 * 登录环信
	 * @param easemob
	 * @param mUserInfo
	 * @param activity
	 */
	public static void loginHx(HxUser easemob, UserInfo mUserInfo, Activity activity) {
		loginHx(easemob, mUserInfo, activity, true);
	}

	/** retry: on error, try once more with the credentials parsed from mUserInfo.easemob. */
	private static void loginHx(final HxUser easemob, final UserInfo mUserInfo, final Activity activity, final boolean retry) {
		EMChatManager.getInstance().login(easemob.username, easemob.password, new EMCallBack() {// 回调		
			@Override
			public void onSuccess() {
				DsLogUtil.e("easemob-suc",easemob.toString());
				ZenraTroApplication.getInstance().setUserName(easemob.username);
				ZenraTroApplication.getInstance().setPassword(easemob.password);
                // If loading groups or conversations throws, the session is logged out on the UI
                // thread and the method returns before the nickname update.
                try {
                    // 加载所有本地群和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    //加载群或会话失败，退出登录
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(true,null);
                        }
                    });
                    return;
                }
				
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(ZenraTroApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {}

			@Override
			public void onError(int code, String message) {
				DsLogUtil.e("easemob-error",message.toString());
				// The retried call passes false, so a second error stops here and login gives up.
				if (!retry) {
					return;
				}
				try {
					// Retries once with the credentials parsed from the user's stored easemob JSON,
					// not the ones passed in; a parse failure is only printed.
					HxUser storedUser = JsonUtils.getBean(mUserInfo.easemob, null, null,HxUser.class);
					loginHx(storedUser,mUserInfo,activity,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
