// Stand-in server for this app: circles, following them, a circle's post lists and its lecture slides.
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.one;
import static com.zenratro.stub.Store.eq;

import java.util.Comparator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Store: circles, circle_follows {user_id, circle_id}, posts (is_top "1" pinned, is_selected "1" good), voices (by circle_id).
 * Post list types: all = by comment count then newest, latest = newest first, good = the good ones, newest first; pinned
 * posts come apart in top_posts.
 */
class CircleRoutes {
	static void register(Router r) {
		r.any("/circle/all", q -> {
			JSONArray all = new JSONArray();
			JSONObject u = q.user();
			for (Object o : Store.list("circles"))
				all.add(circle((JSONObject) o, u));
			return ok(one("circles", all));
		});
		r.any("/circle/(focus|notfocus)/([^/]+)", q -> {
			JSONObject u = q.user(), c = Store.find("circles", "circle_id", q.group(2));
			if (u == null)
				return fail("请先登录");
			if (c == null)
				return fail("圈子不存在");
			Store.list("circle_follows").removeIf(f -> follows(f, u, c));
			if ("focus".equals(q.group(1))) {
				JSONObject f = new JSONObject(true);
				f.put("user_id", u.get("user_id"));
				f.put("circle_id", c.get("circle_id"));
				Store.add("circle_follows", f);
			}
			return ok(circle(c, u));
		});
		r.any("/post/index", q -> {
			JSONObject c = Store.find("circles", "circle_id", q.param("circle_id"));
			if (c == null)
				return fail("圈子不存在");
			String type = q.param("type", "all");
			JSONArray posts = Store.filter("posts", p -> eq(p.get("circle_id"), c.get("circle_id")) && !eq(p.get("is_top"), "1")
					&& (!"good".equals(type) || eq(p.get("is_selected"), "1")));
			Comparator<Object> newest = Comparator.comparing(p -> ((JSONObject) p).getString("created_at"), Comparator.reverseOrder());
			posts.sort("all".equals(type) ? Comparator.<Object>comparingInt(p -> -((JSONObject) p).getIntValue("comment_count")).thenComparing(newest) : newest);
			JSONObject d = Router.paged("posts", posts, q);
			d.put("circle", circle(c, q.user()));
			d.put("top_posts", Store.filter("posts", p -> eq(p.get("circle_id"), c.get("circle_id")) && eq(p.get("is_top"), "1")));
			return ok(d);
		});
		r.any("/voice/([^/]+)/slides", q -> {
			JSONArray slides = new JSONArray();
			for (Object o : Store.findAll("voices", "circle_id", q.group(1)))
				slides.add(Store.pick((JSONObject) o, "vid", "state", "title", "expert", "stime", "image", "cover", "owner", "jumpto"));
			slides.sort(Comparator.comparing(s -> ((JSONObject) s).getString("stime"), Comparator.reverseOrder()));
			return ok(one("slides", slides));
		});
	}

	/** A copy of circle c with is_focused "1"/"0" for user u (null = logged out). */
	private static JSONObject circle(JSONObject c, JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		o.put("is_focused", u != null && Store.filter("circle_follows", f -> follows(f, u, c)).size() > 0 ? "1" : "0");
		return o;
	}

	/** Whether the circle_follows row f is user u following circle c. */
	private static boolean follows(Object f, JSONObject u, JSONObject c) {
		JSONObject x = (JSONObject) f;
		return eq(x.get("user_id"), u.get("user_id")) && eq(x.get("circle_id"), c.get("circle_id"));
	}
}
