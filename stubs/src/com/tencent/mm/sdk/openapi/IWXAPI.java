// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IWXAPI {
	/** Every request sent through any IWXAPI, oldest first. */
	List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
