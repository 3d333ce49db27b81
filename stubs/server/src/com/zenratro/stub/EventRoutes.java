// Stand-in server for this app: events (活动), events near a point (身边), event search and an event's detail.
package com.zenratro.stub;

import static com.zenratro.stub.Router.fail;
import static com.zenratro.stub.Router.ok;
import static com.zenratro.stub.Router.paged;

import java.util.Comparator;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class EventRoutes {
	static void register(Router r) {
		r.add("POST", "/event/index", q -> {
			double[] p = point(q);
			JSONArray all = events(p);
			switch (q.param("orderby", "")) {
			case "distance":
				if (p != null)
					all.sort(Comparator.comparingDouble(e -> km((JSONObject) e, p)));
				break;
			case "start_time":
				all.sort(Comparator.comparing(e -> String.valueOf(((JSONObject) e).getString("event_time"))));
				break;
			case "price":
				all.sort(Comparator.comparingDouble(e -> num(((JSONObject) e).getString("price"), 0)));
				break;
			default:
				all.sort(Comparator.comparing(e -> "1".equals(((JSONObject) e).getString("is_top")) ? 0 : 1));
			}
			return ok(paged("events", all, q));
		});
		r.add("POST", "/event/nearby", q -> {
			double[] p = point(q);
			if (p == null)
				return fail("无法获取您的位置");
			JSONArray all = events(p);
			all.sort(Comparator.comparingDouble(e -> km((JSONObject) e, p)));
			return ok(paged("events", all, q));
		});
		r.add("POST", "/event/search", q -> {
			String k = q.param("keyword", "").trim().toLowerCase(Locale.ROOT);
			if (k.isEmpty())
				return fail("请输入关键字");
			JSONArray all = events(point(q));
			all.removeIf(o -> {
				JSONObject e = (JSONObject) o;
				return !(e.getString("title") + "\n" + e.getString("introduction") + "\n" + e.getString("event_address")).toLowerCase(Locale.ROOT).contains(k);
			});
			return ok(paged("events", all, q));
		});
		r.add("POST", "/event/detail", q -> {
			for (Object e : events(point(q)))
				if (Store.eq(((JSONObject) e).get("event_id"), q.param("event_id")))
					return ok(Router.one("event", e));
			return fail("活动不存在");
		});
	}

	/** latitude, longitude from headers, else params; null when absent. */
	private static double[] point(Req q) {
		double la = num(first(q, "latitude"), Double.NaN), lo = num(first(q, "longitude"), Double.NaN);
		return Double.isNaN(la) || Double.isNaN(lo) ? null : new double[] { la, lo };
	}

	private static String first(Req q, String k) {
		String h = q.header(k);
		return h != null && !h.isEmpty() ? h : q.param(k);
	}

	private static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** Copies of all events, with the display distance from p when p is given. */
	private static JSONArray events(double[] p) {
		JSONArray out = new JSONArray();
		for (Object o : Store.list("events")) {
			JSONObject e = new JSONObject(true);
			e.putAll((JSONObject) o);
			double d = p == null ? Double.NaN : km(e, p);
			if (!Double.isNaN(d))
				e.put("distance", d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", d));
			out.add(e);
		}
		return out;
	}

	/** Haversine distance in km from p {lat, lon}; NaN for an event without coordinates (sorted last). */
	private static double km(JSONObject e, double[] p) {
		double la = Math.toRadians(num(e.getString("latitude"), Double.NaN)), lo = Math.toRadians(num(e.getString("longitude"), Double.NaN));
		double pa = Math.toRadians(p[0]), po = Math.toRadians(p[1]);
		double h = Math.pow(Math.sin((la - pa) / 2), 2) + Math.cos(la) * Math.cos(pa) * Math.pow(Math.sin((lo - po) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
