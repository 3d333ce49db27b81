// Stand-in server for this app: version check and the stats heartbeat.
package com.zenratro.stub;

import static com.zenratro.stub.Router.ok;

import com.alibaba.fastjson.JSONObject;

class BaseRoutes {
	static void register(Router r) {
		r.add("POST", "/update", q -> ok(Store.get("version")));
		r.add("POST", "/tj/hb", q -> {
			JSONObject h = new JSONObject(true);
			h.putAll(q.params);
			h.put("time", System.currentTimeMillis());
			Store.add("heartbeats", h);
			return ok(null);
		});
	}
}
