// Stand-in server for this app: its in-memory data, merged from the seed *.json files.
package com.zenratro.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Key → JSONArray of objects (or any JSON value), merged from every *.json in System property stub.data's directory
 * (arrays joined, objects merged). Route handlers hold the Store.class lock; other callers take it.
 */
public final class Store {
	private static JSONObject sData = new JSONObject(true);

	public static synchronized void load() {
		File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null)
			throw new IllegalStateException("no stub data in " + dir.getAbsolutePath());
		Arrays.sort(files);
		JSONObject all = new JSONObject(true);
		for (File f : files) {
			try {
				for (Map.Entry<String, Object> e : JSON.parseObject(new String(Files.readAllBytes(f.toPath()), UTF_8), Feature.OrderedField).entrySet()) {
					Object old = all.get(e.getKey());
					if (old instanceof JSONArray && e.getValue() instanceof JSONArray)
						((JSONArray) old).addAll((JSONArray) e.getValue());
					else if (old instanceof JSONObject && e.getValue() instanceof JSONObject)
						((JSONObject) old).putAll((JSONObject) e.getValue());
					else
						all.put(e.getKey(), e.getValue());
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		sData = all;
	}

	public static Object get(String key) {
		return sData.get(key);
	}

	public static void put(String key, Object value) {
		sData.put(key, value);
	}

	/** The live list under key (created empty when missing). */
	public static JSONArray list(String key) {
		Object v = sData.get(key);
		if (!(v instanceof JSONArray))
			sData.put(key, v = new JSONArray());
		return (JSONArray) v;
	}

	public static JSONArray filter(String key, Predicate<JSONObject> p) {
		JSONArray out = new JSONArray();
		for (Object o : list(key))
			if (p.test((JSONObject) o))
				out.add(o);
		return out;
	}

	/** Items whose field equals value (compared as text). */
	public static JSONArray findAll(String key, String field, Object value) {
		return filter(key, o -> eq(o.get(field), value));
	}

	public static JSONObject find(String key, String field, Object value) {
		JSONArray a = findAll(key, field, value);
		return a.isEmpty() ? null : a.getJSONObject(0);
	}

	/** One more than the largest numeric field in the list, as text. */
	public static String nextId(String key, String field) {
		long max = 0;
		for (Object o : list(key)) {
			try {
				max = Math.max(max, Long.parseLong(String.valueOf(((JSONObject) o).get(field))));
			} catch (NumberFormatException e) {
			}
		}
		return String.valueOf(max + 1);
	}

	/** Writes a new item back into the list and returns it. */
	public static JSONObject add(String key, JSONObject item) {
		list(key).add(item);
		return item;
	}

	public static JSONObject user(String sesstoken) {
		return sesstoken == null || sesstoken.isEmpty() ? null : find("users", "sesstoken", sesstoken);
	}

	/** A copy of a user without the private fields (password, sesstoken, easemob). */
	public static JSONObject pub(JSONObject user) {
		JSONObject o = new JSONObject(true);
		o.putAll(user);
		o.keySet().removeAll(Arrays.asList("password", "sesstoken", "easemob"));
		return o;
	}

	/** A new object holding o's values under keys, in that order. */
	public static JSONObject pick(JSONObject o, String... keys) {
		JSONObject p = new JSONObject(true);
		for (String k : keys)
			p.put(k, o.get(k));
		return p;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	public static boolean eq(Object a, Object b) {
		return a != null && b != null && Objects.equals(String.valueOf(a), String.valueOf(b));
	}
}
