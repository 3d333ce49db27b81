// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Request headers and body parameters (strings or files), in the order they were added. */
public class RequestParams {
	private final List<Map.Entry<String, String>> mHeaders = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, Object>> mBodyParams = new ArrayList<Map.Entry<String, Object>>();

	public void addHeader(String name, String value) {
		mHeaders.add(new SimpleImmutableEntry<String, String>(name, value));
	}

	/** Replaces every header of this name with one. */
	public void setHeader(String name, String value) {
		for (Iterator<Map.Entry<String, String>> it = mHeaders.iterator(); it.hasNext();) {
			if (it.next().getKey().equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		addHeader(name, value);
	}

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new SimpleImmutableEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		mBodyParams.add(new SimpleImmutableEntry<String, Object>(name, file));
	}

	public List<Map.Entry<String, String>> getHeaders() {
		return mHeaders;
	}

	public List<Map.Entry<String, Object>> getBodyParams() {
		return mBodyParams;
	}

	@Override
	public String toString() {
		return "headers" + mHeaders + " body" + mBodyParams;
	}
}
