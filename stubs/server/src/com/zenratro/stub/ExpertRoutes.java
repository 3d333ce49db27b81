// Stand-in server for this app: experts (专家) and talents (达人) by category.
package com.zenratro.stub;

import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.paged;
import static com.zenratro.stub.Store.eq;

import java.time.LocalDate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Experts are the users with is_expert "1"; their category_id is a circle's id. */
class ExpertRoutes {
	static void register(Router r) {
		r.add("POST", "/expert/category", q -> {
			JSONArray cats = new JSONArray();
			for (Object o : Store.list("circles")) {
				JSONObject c = (JSONObject) o;
				JSONArray e = experts("category_id", c.getString("circle_id"));
				if (e.isEmpty())
					continue;
				JSONObject cat = new JSONObject(true);
				cat.put("category_id", c.get("circle_id"));
				cat.put("category_name", c.get("name"));
				cat.put("e_list", new JSONArray(e.subList(0, Math.min(3, e.size()))));
				cats.add(cat);
			}
			return ok(Router.one("categories", cats));
		});
		r.add("POST", "/expert/category/index/v3", q -> ok(paged("experts", experts("category_id", q.param("category", "")), q)));
		r.add("POST", "/expert/index", q -> {
			JSONArray all = experts("expert_type", q.param("expert_type"));
			JSONObject d = paged("experts", all, q);
			d.put("today_expert", all.isEmpty() ? null : all.get(LocalDate.now().getDayOfYear() % all.size()));
			return ok(d);
		});
	}

	/** Public copies of the experts whose field equals value (all experts when value is null). */
	static JSONArray experts(String field, String value) {
		JSONArray out = new JSONArray();
		for (Object u : Store.filter("users", u -> eq(u.get("is_expert"), "1") && (value == null || eq(u.get(field), value))))
			out.add(Store.pub((JSONObject) u));
		return out;
	}
}
