// Stand-in server for this app: post detail, comments and their replies, new posts, deleting comments.
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.one;
import static com.zenratro.stub.Store.eq;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Store keys "posts" and "comments" (each comment holds its "subcomments"); the list /post/index is CircleRoutes'. */
class PostRoutes {
	static void register(Router r) {
		r.add("POST", "/post/detail", q -> {
			JSONObject p = Store.find("posts", "post_id", q.param("post_id"));
			if (p == null)
				return fail("帖子不存在");
			JSONArray cs = new JSONArray();
			for (Object o : Store.findAll("comments", "post_id", p.get("post_id")))
				cs.add(comment((JSONObject) o, 2));
			JSONObject d = new JSONObject(true);
			d.put("post", p);
			d.put("comments", cs);
			return ok(d);
		});
		r.add("POST", "/post/comment/detail", q -> {
			JSONObject c = Store.find("comments", "post_comment_id", q.param("comment_id"));
			return c == null ? fail("评论不存在") : ok(one("comment", comment(c, Integer.MAX_VALUE)));
		});
		r.add("POST", "/post/comment/add", q -> {
			JSONObject me = q.user(), p = Store.find("posts", "post_id", q.param("post_id"));
			String text = q.param("content", "").trim();
			if (me == null)
				return fail("请先登录");
			if (p == null)
				return fail("帖子不存在");
			if (text.isEmpty())
				return fail("评论内容不能为空");
			JSONObject c = new JSONObject(true);
			c.put("post_comment_id", Store.nextId("comments", "post_comment_id"));
			c.put("post_id", p.get("post_id"));
			c.put("content", text);
			c.put("author", author(me));
			c.put("created_at", Store.now());
			c.put("friendly_time", "刚刚");
			c.put("subcomments", new JSONArray());
			Store.add("comments", c);
			p.put("comment_count", String.valueOf(Store.findAll("comments", "post_id", p.get("post_id")).size()));
			JSONObject d = one("comment", comment(c, 2));
			d.put("comment_count", p.get("comment_count"));
			return ok(d);
		});
		r.add("POST", "/post/reply/add", q -> {
			JSONObject me = q.user(), c = Store.find("comments", "post_comment_id", q.param("comment_id"));
			String text = q.param("content", "").trim(), to = q.param("reply_id", "");
			if (me == null)
				return fail("请先登录");
			if (c == null || !eq(c.get("post_id"), q.param("post_id")))
				return fail("评论不存在");
			if (text.isEmpty())
				return fail("回复内容不能为空");
			JSONArray subs = c.getJSONArray("subcomments");
			JSONObject target = null;
			for (Object o : subs)
				if (eq(((JSONObject) o).get("post_subcomment_id"), to))
					target = (JSONObject) o;
			if (!to.isEmpty() && target == null)
				return fail("回复不存在");
			JSONObject s = new JSONObject(true);
			s.put("post_subcomment_id", nextSubId());
			s.put("subcomment_user_id", me.get("user_id"));
			s.put("subcomment_user_name", me.get("name"));
			s.put("subcomment_is_expert", me.get("is_expert"));
			s.put("reply_user_id", target == null ? "" : target.get("subcomment_user_id"));
			s.put("reply_user_name", target == null ? "" : target.get("subcomment_user_name"));
			s.put("reply_is_expert", target == null ? "" : target.get("subcomment_is_expert"));
			s.put("content", text);
			s.put("created_at", Store.now());
			s.put("friendly_time", "刚刚");
			subs.add(s);
			return ok(one("comment", comment(c, Integer.MAX_VALUE)));
		});
		r.add("POST", "/post/add", q -> {
			JSONObject me = q.user(), circle = Store.find("circles", "circle_id", q.param("circle_id"));
			String title = q.param("title", "").trim(), text = q.param("content", "").trim();
			if (me == null)
				return fail("请先登录");
			if (circle == null)
				return fail("圈子不存在");
			if (title.isEmpty() || text.isEmpty())
				return fail("标题和内容不能为空");
			JSONObject p = new JSONObject(true);
			p.put("post_id", Store.nextId("posts", "post_id"));
			p.put("circle_id", circle.get("circle_id"));
			p.put("title", title);
			p.put("content", text);
			p.put("images", new JSONArray());
			p.put("has_images", "0");
			p.put("is_selected", "0");
			p.put("is_top", "0");
			p.put("author", author(me));
			p.put("created_at", Store.now());
			p.put("friendly_time", "刚刚");
			p.put("comment_count", "0");
			return ok(one("post", Store.add("posts", p)));
		});
		r.add("POST", "/post/admin/del_comment", q -> {
			JSONObject me = q.user(), c = Store.find("comments", "post_comment_id", q.param("comment_id"));
			if (me == null)
				return fail("请先登录");
			if (!eq(me.get("PostMaster"), "1"))
				return fail("没有删除权限");
			if (c == null || !eq(c.get("post_id"), q.param("post_id")))
				return fail("评论不存在");
			Store.list("comments").remove(c);
			JSONObject p = Store.find("posts", "post_id", c.get("post_id"));
			if (p != null)
				p.put("comment_count", String.valueOf(Store.findAll("comments", "post_id", p.get("post_id")).size()));
			return ok(null);
		});
	}

	/** A copy of comment c with its first max replies and subcomments_total. */
	private static JSONObject comment(JSONObject c, int max) {
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		JSONArray subs = c.getJSONArray("subcomments");
		o.put("subcomments", new JSONArray(subs.subList(0, Math.min(max, subs.size()))));
		o.put("subcomments_total", String.valueOf(subs.size()));
		return o;
	}

	private static JSONObject author(JSONObject user) {
		return Store.pick(user, "user_id", "name", "avatar", "gender", "role", "location", "is_expert");
	}

	private static String nextSubId() {
		long max = 0;
		for (Object c : Store.list("comments"))
			for (Object s : ((JSONObject) c).getJSONArray("subcomments"))
				max = Math.max(max, Long.parseLong(((JSONObject) s).getString("post_subcomment_id")));
		return String.valueOf(max + 1);
	}
}
