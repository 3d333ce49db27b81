// Stand-in server for this app: schools (学堂) and their live voice lectures.
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.one;
import static com.zenratro.stub.Router.paged;
import static com.zenratro.stub.Store.pick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Store: voices {vid, title, intro, outline, cover, image, expert, owner, state, stime, jumptype "voice"/"video"}, voice_media
 * {vid, url} (recording or video file), voice_timelines {vid, time, type, body}, voice_ratings {vid, user_id, star, content,
 * time}, voice_qa (LiveRoutes') and live_rooms (their stream url).
 */
class VoiceRoutes {
	static void register(Router r) {
		r.add("POST", "/voice/all", q -> {
			JSONArray all = new JSONArray();
			for (Object o : Store.list("voices"))
				all.add(summary((JSONObject) o));
			all.sort((a, b) -> ((JSONObject) b).getString("stime").compareTo(((JSONObject) a).getString("stime")));
			return ok(paged("slides", all, q, 4));
		});
		r.add("GET", "/voice/([^/]+)/detail", q -> {
			String vid = q.group(1);
			JSONObject v = Store.find("voices", "vid", vid);
			if (v == null)
				return fail("课程不存在");
			JSONObject d = pick(v, "vid", "state", "stime", "title", "intro", "outline", "owner", "expert", "cover", "image"), tl = new JSONObject(true);
			d.put("share", share(vid));
			d.put("url", url(vid));
			tl.put("cover", v.get("cover"));
			tl.put("act", Store.findAll("voice_timelines", "vid", vid));
			d.put("tl", tl);
			return ok(one("detail", d));
		});
		r.add("POST", "/voice/([^/]+)/(intro|outline)/edit", q -> {
			JSONObject v = Store.find("voices", "vid", q.group(1)), u = q.user();
			String c = q.param("content", "").trim();
			if (v == null)
				return fail("课程不存在");
			if (u == null || !Store.eq(u.get("user_id"), v.get("owner")))
				return fail("只有主讲人可以编辑课程");
			if (c.isEmpty())
				return fail("内容不能为空");
			v.put(q.group(2), c);
			return ok(one(q.group(2), c));
		});
		// The listener's class page: questions (newest first, paged); page 1 adds ratings and the other video lectures.
		r.add("POST", "/voice/([^/]+)/client", q -> {
			String vid = q.group(1);
			if (Store.find("voices", "vid", vid) == null)
				return fail("课程不存在");
			JSONObject d = LiveRoutes.qa(vid, q);
			if (q.intParam("page", 1) == 1) {
				JSONArray ev = new JSONArray(), about = new JSONArray();
				for (Object o : Store.findAll("voice_ratings", "vid", vid)) {
					JSONObject e = pick((JSONObject) o, "star", "content", "time"), u = Store.find("users", "user_id", ((JSONObject) o).get("user_id"));
					e.put("name", u == null ? "" : u.get("name"));
					e.put("avatar", u == null ? "" : u.get("avatar"));
					ev.add(e);
				}
				for (Object o : Store.findAll("voices", "jumptype", "video"))
					if (!Store.eq(((JSONObject) o).get("vid"), vid))
						about.add(pick((JSONObject) o, "vid", "title", "stime", "image", "cover", "expert"));
				d.put("evaluate", ev);
				d.put("about", about);
			}
			return ok(d);
		});
		// A listener's question: kept with the class's questions and sent to its class room (act "2").
		r.add("POST", "/voice/([^/]+)/qa/ask", q -> {
			String vid = q.group(1), que = q.param("que", "").trim();
			JSONObject u = q.user();
			if (Store.find("voices", "vid", vid) == null)
				return fail("课程不存在");
			if (u == null)
				return fail("请先登录");
			if (que.isEmpty())
				return fail("问题不能为空");
			JSONObject question = new JSONObject(true);
			question.put("qid", Store.nextId("voice_qa", "qid"));
			question.put("vid", vid);
			question.put("que", que);
			question.put("snm", u.get("name"));
			question.put("owner", u.get("user_id"));
			question.put("avatar", u.get("avatar"));
			question.put("qat", new SimpleDateFormat("HH:mm").format(new Date()));
			Store.add("voice_qa", question);
			ClassRoomSocket.toLive(vid, ClassRoomSocket.frame(vid, "2", question.toJSONString()));
			return ok(one("qa", question));
		});
		r.add("GET", "/voice/([^/]+)/video", q -> {
			String vid = q.group(1);
			JSONObject v = Store.find("voices", "vid", vid), lecture = new JSONObject(true);
			if (v == null || !"video".equals(v.getString("jumptype")))
				return fail("视频不存在");
			lecture.put("lecture_id", vid);
			lecture.put("title", v.get("title"));
			lecture.put("talker", v.get("expert"));
			lecture.put("lecture_time", v.get("stime"));
			lecture.put("cover", v.get("cover"));
			lecture.put("introduction", v.get("intro"));
			lecture.put("jump_link", url(vid));
			lecture.put("share_link", share(vid));
			return ok(one("video", lecture));
		});
		r.add("POST", "/voice/index", q -> {
			JSONObject u = q.user();
			JSONArray mine = new JSONArray();
			if (u != null)
				for (Object f : Store.findAll("circle_follows", "user_id", u.get("user_id")))
					mine.add(Store.find("circles", "circle_id", ((JSONObject) f).get("circle_id")));
			JSONArray slides = slides(mine);
			boolean rec = slides.isEmpty();
			JSONObject d = new JSONObject(true);
			d.put("is_recommented", rec ? "1" : "0");
			d.put("slides", rec ? slides(Store.findAll("circles", "recommended", "1")) : slides);
			return ok(d);
		});
	}

	/** One slide per school that has lectures: its newest lecture, opening the school (jumptype "1"). */
	static JSONArray slides(List<Object> circles) {
		JSONArray out = new JSONArray();
		for (Object o : circles) {
			if (o == null)
				continue;
			JSONObject c = (JSONObject) o, v = null;
			for (Object x : Store.findAll("voices", "circle_id", c.get("circle_id")))
				if (v == null || ((JSONObject) x).getString("stime").compareTo(v.getString("stime")) > 0)
					v = (JSONObject) x;
			if (v == null)
				continue;
			JSONObject s = pick(v, "vid", "title", "cover", "image", "expert", "owner", "state", "stime");
			s.put("circle_id", c.get("circle_id"));
			s.put("name", c.get("name"));
			s.put("jumptype", "1");
			s.put("jumpto", c.get("circle_id"));
			out.add(s);
		}
		return out;
	}

	/** A lecture's list item, opening the lecture. */
	static JSONObject summary(JSONObject v) {
		JSONObject s = pick(v, "vid", "title", "cover", "image", "expert", "owner", "state", "stime", "jumptype");
		s.put("jumpto", v.get("vid"));
		return s;
	}

	static String share(String vid) {
		return "https://api.app.example/share/voice/" + vid;
	}

	/** The recording or video file, else the live room's stream, else "". */
	static String url(String vid) {
		JSONObject m = Store.find("voice_media", "vid", vid);
		if (m != null)
			return m.getString("url");
		JSONObject room = Store.find("live_rooms", "vid", vid), server = room == null ? null : room.getJSONObject("server");
		return server == null ? "" : server.getString("url");
	}
}
