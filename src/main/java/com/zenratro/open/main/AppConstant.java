package com.zenratro.open.main;

/**
 * App-wide constants. The share-SDK ids are placeholders: the real ones are not part of the code.
 */
public class AppConstant {
	public static final String WX_APP_ID = "zenratro_wx_appid";
	public static final String WEIBO_APP_KEY = "zenratro_weibo_key";
	public static final String QQ_APP_ID = "zenratro_qq_appid";
	/** The logged-in user's sesstoken, set at login. */
	public static String TOKEN = "";

	public static String getUrl(String id, String path) {
		return "https://api.app.example/voice/" + id + path;
	}
}
