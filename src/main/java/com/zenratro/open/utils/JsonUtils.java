package com.zenratro.open.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads beans out of server replies. keys is the path of object names from the root (null or
 * empty = the root); a step's value may also be a string holding JSON. key names one more step.
 * Nested objects or arrays read into String fields arrive as their JSON text.
 */
public class JsonUtils {

	/** The object at the end of keys (+ key, when not empty) as a bean; null when it is absent. */
	public static <T> T getBean(String json, List<String> keys, String key, Class<T> clazz) throws Exception {
		Object node = find(json, keys, key);
		return node instanceof JSONObject ? JSON.parseObject(JSON.toJSONString(node), clazz) : null;
	}

	/** The array at the end of keys (+ key, when not empty) as beans; empty when it is absent. */
	public static <T> ArrayList<T> getBeanList(String json, List<String> keys, String key, Class<T> clazz) throws Exception {
		Object node = find(json, keys, key);
		ArrayList<T> list = new ArrayList<T>();
		if (node instanceof JSONArray) {
			list.addAll(JSON.parseArray(JSON.toJSONString(node), clazz));
		}
		return list;
	}

	/** data.next of a paged reply; false when it is missing or the reply does not parse. */
	public static boolean hasNext(String json) {
		try {
			return Boolean.TRUE.equals(TypeUtils.castToBoolean(find(json, Collections.singletonList("data"), "next")));
		} catch (Throwable e) {
			return false;
		}
	}

	private static Object find(String json, List<String> keys, String key) {
		List<String> steps = new ArrayList<String>();
		if (keys != null) {
			steps.addAll(keys);
		}
		if (!StringUtils.isNullOrEmpty(key)) {
			steps.add(key);
		}
		Object node = json;
		for (String step : steps) {
			node = parse(node);
			node = node instanceof JSONObject ? ((JSONObject) node).get(step) : null;
		}
		return parse(node);
	}

	private static Object parse(Object node) {
		return node instanceof String ? JSON.parse((String) node) : node;
	}
}
