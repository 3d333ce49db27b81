// Stand-in server for this app: one request as the route handlers see it.
package com.zenratro.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

/** Path groups, params (query, urlencoded or multipart body; file parts as saved temp paths), headers. */
public class Req {
	public final Map<String, String> params = new LinkedHashMap<>();
	private final Headers headers;
	private final Matcher mMatcher;

	Req(HttpExchange ex, Matcher m) throws IOException {
		headers = ex.getRequestHeaders();
		mMatcher = m;
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(headers.getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
		else if (body.length > 0)
			form(new String(body, UTF_8));
	}

	public String group(int i) {
		return mMatcher.group(i);
	}

	public String param(String k) {
		return params.get(k);
	}

	public String param(String k, String def) {
		String v = params.get(k);
		return v == null || v.isEmpty() ? def : v;
	}

	public int intParam(String k, int def) {
		try {
			return Integer.parseInt(params.get(k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public String header(String k) {
		return headers.getFirst(k);
	}

	/** The store's user whose sesstoken equals the request's sesstoken header, or null. */
	public JSONObject user() {
		return Store.user(header("sesstoken"));
	}

	private void form(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				params.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private void multipart(byte[] b, String boundary) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
		for (int i = find(b, delimiter, 0); i >= 0;) {
			int headStart = i + delimiter.length, headEnd = find(b, "\r\n\r\n".getBytes(ISO_8859_1), headStart), next = headEnd < 0 ? -1 : find(b, delimiter, headEnd);
			if (next < 0)
				break;
			String head = new String(b, headStart, headEnd - headStart, UTF_8), name = attr(head, "name"), file = attr(head, "filename");
			byte[] v = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			if (name != null && file == null) {
				params.put(name, new String(v, UTF_8));
			} else if (name != null) {
				File f = File.createTempFile("stub-", "-" + new File(file).getName());
				Files.write(f.toPath(), v);
				params.put(name, f.getAbsolutePath());
			}
			i = next;
		}
	}

	private static String attr(String head, String k) {
		Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] b, byte[] p, int from) {
		for (int i = from; i <= b.length - p.length; i++) {
			int j = 0;
			while (j < p.length && b[i + j] == p[j])
				j++;
			if (j == p.length)
				return i;
		}
		return -1;
	}
}
