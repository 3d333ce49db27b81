// Stand-in for the WeChat SDK's WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** An API that accepts every request and keeps it in {@link IWXAPI#SENT}; there is no WeChat app to register with. */
	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null && !id.isEmpty();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return req != null && SENT.add(req);
			}
		};
	}
}
