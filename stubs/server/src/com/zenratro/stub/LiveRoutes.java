// Stand-in server for this app: the expert's live class console (live state, resources and their uploads, the class's questions).
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.paged;

import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Store: voices (state "0" waiting / "1" live / "2" ended, owner), live_rooms {vid, outline, server}, live_sources {sid,
 * vid, tp "1" picture / "2" video, uid, url, file = uploaded copy}, voice_qa {qid, vid, que, snm, qat, owner, avatar}.
 */
class LiveRoutes {
	static void register(Router r) {
		r.add("GET", "/voice/state/tec/([^/]+)", q -> {
			JSONObject v = owned(q, q.group(1));
			if (v == null)
				return fail("只有主讲人可以开始直播");
			return ok(Router.one("state", v.getString("state")));
		});
		r.add("POST", "/voice/([^/]+)/source", q -> {
			String vid = q.group(1);
			JSONObject v = owned(q, vid);
			if (v == null)
				return fail("只有主讲人可以查看课程资源");
			JSONArray all = new JSONArray();
			for (Object o : Store.findAll("live_sources", "vid", vid)) {
				JSONObject s = new JSONObject(true);
				s.putAll((JSONObject) o);
				s.remove("file");
				all.add(s);
			}
			JSONObject d = paged("source", all, q, 5);
			if (q.intParam("page", 1) == 1) {
				JSONObject room = Store.find("live_rooms", "vid", vid);
				d.put("outline", v.containsKey("outline") ? v.get("outline") : room == null ? "" : room.get("outline"));
				d.put("server", room == null ? null : room.get("server"));
			}
			return ok(d);
		});
		r.add("POST", "/voice/([^/]+)/source/upload", q -> {
			String vid = q.group(1), tp = q.param("tp"), file = q.param("file");
			JSONObject v = owned(q, vid);
			if (v == null)
				return fail("只有主讲人可以上传资源");
			if (file == null || !("1".equals(tp) || "2".equals(tp)))
				return fail("请选择要上传的图片或视频");
			JSONObject s = new JSONObject(true);
			String sid = Store.nextId("live_sources", "sid");
			s.put("sid", sid);
			s.put("vid", vid);
			s.put("tp", tp);
			s.put("uid", q.user().get("user_id"));
			s.put("type", "1");
			s.put("url", "https://api.app.example/voice/" + vid + "/source/file/" + sid);
			s.put("file", file);
			Store.add("live_sources", s);
			JSONObject d = new JSONObject(true);
			d.put("sid", sid);
			d.put("url", s.get("url"));
			return ok(d);
		});
		// A picture's uploaded bytes; for a video (or a seed item without a file) a drawn frame.
		r.add("GET", "/voice/([^/]+)/source/file/([^/]+)", q -> {
			JSONObject s = Store.find("live_sources", "sid", q.group(2));
			if (s == null || !Store.eq(s.get("vid"), q.group(1)))
				return fail("资源不存在");
			if ("1".equals(s.getString("tp")) && s.getString("file") != null)
				return Files.readAllBytes(Paths.get(s.getString("file")));
			return StubServer.png("source-" + s.getString("sid"));
		});
		r.add("POST", "/voice/([^/]+)/qa/index", q -> ok(qa(q.group(1), q)));
	}

	/** The class's questions, newest first, paged (5 a page) under "qa". */
	static JSONObject qa(String vid, Req q) {
		JSONArray all = Store.findAll("voice_qa", "vid", vid);
		all.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("qid"), ((JSONObject) a).getLongValue("qid")));
		return paged("qa", all, q, 5);
	}

	/** The lecture vid when the request's user owns it, else null. */
	private static JSONObject owned(Req q, String vid) {
		JSONObject u = q.user(), v = Store.find("voices", "vid", vid);
		return u != null && v != null && Store.eq(v.get("owner"), u.get("user_id")) ? v : null;
	}
}
