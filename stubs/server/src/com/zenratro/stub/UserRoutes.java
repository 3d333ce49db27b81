// Stand-in server for this app: users (login, profiles, fans and badges), expert profiles, comments and consults.
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.paged;
import static com.zenratro.stub.Store.eq;

import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class UserRoutes {
	static void register(Router r) {
		r.any("/user/([^/]+)/fansnum", q -> {
			String id = q.group(1);
			if (Store.find("users", "user_id", id) == null)
				return fail("用户不存在");
			JSONObject b = new JSONObject(true);
			int sns = count("sns_notifications", n -> eq(n.get("user_id"), id) && eq(n.get("is_readed"), "0"));
			int msg = count("messages", m -> eq(m.get("to_id"), id) && eq(m.get("is_readed"), "0"));
			int toAnswer = count("consults", c -> eq(c.get("expert_id"), id) && eq(c.get("state"), "0"));
			int answered = count("consults", c -> eq(c.get("user_id"), id) && eq(c.get("state"), "1") && eq(c.get("is_readed"), "0"));
			b.put("dialog_badge", String.valueOf(sns + msg + toAnswer + answered));
			b.put("sns_badge", String.valueOf(sns));
			b.put("consult2_badge", String.valueOf(answered));
			b.put("message_badge", String.valueOf(msg));
			b.put("consult_badge", String.valueOf(toAnswer));
			JSONObject d = new JSONObject(true);
			d.put("fans_num", String.valueOf(Store.findAll("follows", "follow_id", id).size()));
			d.put("badges", b);
			return ok(d);
		});
		r.add("POST", "/user/login", q -> {
			JSONObject u = Store.find("users", "name", q.param("name", "").trim());
			if (u == null)
				return fail("用户不存在");
			return eq(u.get("password"), q.param("password")) ? ok(u) : fail("密码错误");
		});
		r.add("GET", "/stub/user/([^/]+)", q -> {
			JSONObject u = Store.find("users", "user_id", q.group(1));
			return u == null ? fail("用户不存在") : ok(u);
		});
		r.any("/user/([^/]+)/info", q -> {
			JSONObject u = Store.find("users", "user_id", q.group(1));
			return u == null ? fail("用户不存在") : ok(Store.pub(u));
		});
		r.any("/expert/([^/]+)/info", q -> {
			JSONObject u = expert(q.group(1));
			if (u == null)
				return fail("专家不存在");
			JSONObject d = Store.pub(u);
			d.put("fans_num", String.valueOf(Store.findAll("follows", "follow_id", u.get("user_id")).size()));
			d.put("comments_num", String.valueOf(Store.findAll("expert_comments", "expert_id", u.get("user_id")).size()));
			return ok(d);
		});
		r.any("/expert/([^/]+)/comments", q -> {
			JSONArray all = new JSONArray();
			for (Object o : Store.findAll("expert_comments", "expert_id", q.group(1))) {
				JSONObject c = new JSONObject(true), a = Store.find("users", "user_id", ((JSONObject) o).get("user_id"));
				c.putAll((JSONObject) o);
				c.put("author", a == null ? null : Store.pub(a));
				c.put("friendly_time", String.valueOf(c.get("commented_at")).replaceAll("^\\d{4}-(\\d\\d-\\d\\d \\d\\d:\\d\\d).*", "$1"));
				all.add(0, c);
			}
			return ok(paged("comments", all, q));
		});
		r.any("/expert/consult/v2/commit", q -> {
			JSONObject me = q.user(), e = expert(q.param("user_id"));
			if (me == null)
				return fail("请先登录");
			if (e == null)
				return fail("专家不存在");
			if (q.param("title", "").trim().isEmpty() || q.param("issue", "").length() < 100)
				return fail("咨询内容必须在100字以上");
			JSONObject c = new JSONObject(true);
			c.put("consult_id", Store.nextId("consults", "consult_id"));
			c.put("expert_id", e.get("user_id"));
			c.put("user_id", me.get("user_id"));
			c.put("title", q.param("title"));
			c.put("issue", q.param("issue"));
			c.put("anm", q.param("anm", "0"));
			c.put("state", "0");
			c.put("is_readed", "0");
			c.put("created_at", Store.now());
			Store.add("consults", c);
			JSONObject d = new JSONObject(true);
			d.put("consult_id", c.get("consult_id"));
			d.put("consults_total", String.valueOf(Store.findAll("consults", "expert_id", e.get("user_id")).size()));
			return ok(d);
		});
	}

	/** The user with this id when they are an expert or a talent (is_pro). */
	static JSONObject expert(Object id) {
		JSONObject u = Store.find("users", "user_id", id);
		return u != null && (eq(u.get("is_expert"), "1") || eq(u.get("is_pro"), "1")) ? u : null;
	}

	private static int count(String key, Predicate<JSONObject> p) {
		return Store.filter(key, p).size();
	}
}
