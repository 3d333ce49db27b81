// Stand-in server for this app: routes each request by path (any host, http or https) to the handler an area registered.
package com.zenratro.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/** Registry of (method or any, path regex) → handler; handlers run one at a time under the Store lock. */
public class Router implements HttpHandler {
	/** Returns the reply: byte[] is sent as PNG, a String as is, anything else as JSON. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private final List<Object[]> mRoutes = new CopyOnWriteArrayList<>();

	/** method null = any method; the regex must match the whole path. */
	public void add(String method, String regex, Handler h) {
		mRoutes.add(new Object[] { method, Pattern.compile(regex), h });
	}

	public void any(String regex, Handler h) {
		add(null, regex, h);
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("res", "success");
		o.put("msg", "");
		o.put("data", data);
		return o;
	}

	public static JSONObject fail(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("res", "fail");
		o.put("msg", msg);
		return o;
	}

	public static JSONObject one(String key, Object value) {
		JSONObject d = new JSONObject(true);
		d.put(key, value);
		return d;
	}

	public static JSONObject paged(String key, JSONArray all, Req r) {
		return paged(key, all, r, 10);
	}

	/** {key: the page (1-based `page`, `pagesize` default size) of all, next: whether more remain}. */
	public static JSONObject paged(String key, JSONArray all, Req r, int size) {
		int n = Math.max(1, r.intParam("pagesize", size)), from = Math.max(0, (r.intParam("page", 1) - 1) * n);
		JSONObject d = one(key, new JSONArray(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + n, all.size())))));
		d.put("next", from + n < all.size());
		return d;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = HttpURLConnection.HTTP_OK;
		Object out;
		try {
			String path = ex.getRequestURI().getPath();
			Req r = null;
			Handler h = null;
			for (Object[] e : mRoutes) {
				Matcher m = ((Pattern) e[1]).matcher(path);
				if ((e[0] == null || e[0].equals(ex.getRequestMethod())) && m.matches()) {
					r = new Req(ex, m);
					h = (Handler) e[2];
					break;
				}
			}
			if (h == null) {
				code = HttpURLConnection.HTTP_NOT_FOUND;
				out = fail("not found: " + path);
			} else {
				synchronized (Store.class) {
					out = h.handle(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
			out = fail(String.valueOf(e));
		}
		byte[] b = out instanceof byte[] ? (byte[]) out
				: (out instanceof String ? (String) out : JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect)).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : "application/json;charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
