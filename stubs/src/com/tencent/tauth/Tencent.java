// Stand-in for the Tencent QQ SDK's Tencent entry point.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Shares are accepted and kept in {@link #SHARED} (copies of the request bundles), then reported complete. */
public class Tencent {
	public static final List<Bundle> SHARED = new CopyOnWriteArrayList<Bundle>();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		SHARED.add(new Bundle(params));
		if (listener != null)
			listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
	}
}
