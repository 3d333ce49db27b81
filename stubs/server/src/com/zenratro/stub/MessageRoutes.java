// Stand-in server for this app: the 我的 tab's data (messages, circle notifications, follow lists, lecture history, profile edit).
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.paged;
import static com.zenratro.stub.Store.eq;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Store: messages {message_id, type "900" consult / "1000" message, consult_id, from_id, to_id, msg_type, content, image,
 * voice, voice_length (ms), is_readed "0" unread / "1" read, created_at}; sns_notifications {notify_id, user_id, post_id,
 * notify_time, is_readed as messages}; event_follows {user_id, event_id}; follows {user_id, follow_id}; history {user_id, vid,
 * time}. Every route but the voice file needs the sesstoken user.
 */
class MessageRoutes {
	static void register(Router r) {
		r.add("POST", "/message/index", q -> {
			JSONObject me = q.user();
			if (me == null)
				return fail("请先登录");
			Object id = me.get("user_id");
			JSONArray all = new JSONArray();
			for (Object o : Store.filter("messages", m -> eq(m.get("type"), q.param("type")) && (eq(m.get("from_id"), id) || eq(m.get("to_id"), id)))) {
				JSONObject m = new JSONObject(true);
				m.putAll((JSONObject) o);
				m.put("is_sender", eq(m.get("from_id"), id));
				m.put("friendly_send_time", m.getString("created_at").substring(5, 16));
				all.add(m);
			}
			all.sort(Comparator.comparing(m -> ((JSONObject) m).getString("created_at")));
			JSONObject d = paged("messages", all, q);
			if (!all.isEmpty()) {
				JSONObject last = all.getJSONObject(all.size() - 1);
				JSONObject other = Store.find("users", "user_id", last.get(last.getBooleanValue("is_sender") ? "to_id" : "from_id"));
				d.put("from", other == null ? null : Store.pub(other));
			}
			return ok(d);
		});
		r.add("POST", "/message/read/(\\w+)", q -> {
			JSONObject me = q.user(), m = Store.find("messages", "message_id", q.group(1));
			if (me == null)
				return fail("请先登录");
			if (m == null || !eq(m.get("to_id"), me.get("user_id")))
				return fail("消息不存在");
			m.put("is_readed", "1");
			// A consult counts as read once none of its answers to the user is unread.
			JSONObject c = Store.find("consults", "consult_id", m.get("consult_id"));
			if (c != null && Store.filter("messages", x -> eq(x.get("consult_id"), c.get("consult_id")) && eq(x.get("to_id"), me.get("user_id"))
					&& eq(x.get("is_readed"), "0")).isEmpty())
				c.put("is_readed", "1");
			return ok(null);
		});
		r.add("GET", "/message/voice/(\\w+)\\.wav", q -> {
			JSONObject m = Store.find("messages", "message_id", q.group(1));
			return m == null ? fail("消息不存在") : wav(m.getIntValue("voice_length"));
		});
		r.add("POST", "/sns/notifications", q -> {
			JSONObject me = q.user();
			if (me == null)
				return fail("请先登录");
			JSONArray all = new JSONArray();
			for (Object o : Store.findAll("sns_notifications", "user_id", me.get("user_id"))) {
				JSONObject n = Store.pick((JSONObject) o, "notify_id", "notify_time", "is_readed");
				n.put("post", Store.find("posts", "post_id", ((JSONObject) o).get("post_id")));
				all.add(n);
			}
			all.sort(Comparator.comparing(n -> ((JSONObject) n).getString("notify_time")).reversed());
			JSONObject d = paged("sns_notifications", all, q);
			// What has been delivered counts as read from now on (the reply still shows it unread).
			for (Object n : d.getJSONArray("sns_notifications"))
				Store.find("sns_notifications", "notify_id", ((JSONObject) n).get("notify_id")).put("is_readed", "1");
			return ok(d);
		});
		r.add("POST", "/event/follows", q -> mine(q, "event_follows", "events", f -> Store.find("events", "event_id", f.get("event_id"))));
		r.add("POST", "/expert/follows", q -> mine(q, "follows", "experts", f -> {
			JSONObject u = UserRoutes.expert(f.get("follow_id"));
			return u == null ? null : Store.pub(u);
		}));
		r.add("POST", "/voice/history", q -> mine(q, "history", "voices", h -> {
			JSONObject v = Store.find("voices", "vid", h.get("vid"));
			return v == null ? null : VoiceRoutes.summary(v);
		}));
		r.add("POST", "/user/update", q -> {
			JSONObject me = q.user();
			if (me == null)
				return fail("请先登录");
			String name = q.param("name", "").trim();
			if (name.isEmpty())
				return fail("昵称不能为空");
			me.put("name", name);
			me.put("introduction", q.param("introduction", "").trim());
			return ok(Store.pub(me));
		});
	}

	interface Item {
		JSONObject of(JSONObject row);
	}

	/** The items of the user's rows under key, the latest added first, paged under out. */
	private static Object mine(Req q, String key, String out, Item item) {
		JSONObject me = q.user();
		if (me == null)
			return fail("请先登录");
		JSONArray rows = Store.findAll(key, "user_id", me.get("user_id")), all = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JSONObject o = item.of(rows.getJSONObject(i));
			if (o != null)
				all.add(o);
		}
		return ok(paged(out, all, q));
	}

	/** ms of silence as 8 kHz 8-bit mono WAV. */
	private static byte[] wav(int ms) {
		int n = 8 * Math.max(ms, 1);
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		while (b.hasRemaining())
			b.put((byte) 128);
		return b.array();
	}
}
