// Stand-in server for this app: the live class-room socket ws://td.example/chatsocket2/{vid}.
package com.zenratro.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Rooms per vid (last path segment); flat JSON frames. Joins/leaves send {"act":"3","body":"<count>"}; act "1" type "0"
 * (start "1" / end "2") is echoed to all and sets the lecture's state; other frames (act "5"...) go to the others.
 */
public class ClassRoomSocket extends WebSocketServer {
	private static ClassRoomSocket sLive;
	private final Map<String, Set<WebSocket>> mRooms = new HashMap<>();

	private ClassRoomSocket(InetSocketAddress a) {
		super(a);
		setDaemon(true);
		setReuseAddr(true);
	}

	static void launch(InetSocketAddress a) {
		sLive = new ClassRoomSocket(a);
		sLive.start();
	}

	/** Sends a frame to every member of the room vid (through the running server, whichever class loader has it). */
	public static void push(String vid, String frame) {
		if (sLive != null) {
			toLive(vid, frame);
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/stub/push").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("vid=" + URLEncoder.encode(vid, UTF_8) + "&frame=" + URLEncoder.encode(frame, UTF_8)).getBytes(UTF_8));
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Pushes {vid, act, body}, e.g. act "2" with a new question's JSON as body. */
	public static void push(String vid, String act, String body) {
		push(vid, frame(vid, act, body));
	}

	static String frame(String vid, String act, String body) {
		JSONObject f = new JSONObject(true);
		f.put("vid", vid);
		f.put("act", act);
		f.put("body", body);
		return f.toJSONString();
	}

	static void toLive(String vid, String frame) {
		if (sLive != null && vid != null && frame != null)
			sLive.toRoom(vid, frame, null);
	}

	private synchronized Set<WebSocket> room(String vid) {
		return mRooms.computeIfAbsent(vid, k -> new LinkedHashSet<>());
	}

	private synchronized void toRoom(String vid, String frame, WebSocket except) {
		for (WebSocket w : room(vid))
			if (w != except && w.isOpen())
				w.send(frame);
	}

	private synchronized void sendCount(String vid) {
		JSONObject f = new JSONObject(true);
		f.put("act", "3");
		f.put("body", String.valueOf(room(vid).size()));
		toRoom(vid, f.toJSONString(), null);
	}

	@Override
	public void onOpen(WebSocket c, ClientHandshake h) {
		String p = h.getResourceDescriptor().replaceAll("[?#].*", "");
		String vid = p.substring(p.lastIndexOf('/') + 1);
		c.setAttachment(vid);
		synchronized (this) {
			room(vid).add(c);
			sendCount(vid);
		}
	}

	@Override
	public void onClose(WebSocket c, int code, String reason, boolean remote) {
		String vid = c.getAttachment();
		if (vid != null) {
			synchronized (this) {
				room(vid).remove(c);
				sendCount(vid);
			}
		}
	}

	@Override
	public void onMessage(WebSocket c, String s) {
		String vid = c.getAttachment();
		JSONObject f = null;
		try {
			f = JSON.parseObject(s);
		} catch (RuntimeException e) {
		}
		if (f != null && "1".equals(f.getString("act")) && "0".equals(f.getString("type"))) {
			String body = f.getString("body");
			synchronized (Store.class) {
				JSONObject v = Store.find("voices", "vid", vid);
				if (v != null && ("1".equals(body) || "2".equals(body)))
					v.put("state", body);
			}
			toRoom(vid, s, null);
		} else {
			toRoom(vid, s, c);
		}
	}

	@Override
	public void onError(WebSocket c, Exception e) {
		if (c == null && sLive == this)
			sLive = null;
		System.err.println("stub ws: " + e);
	}

	@Override
	public void onStart() {
		System.err.println("stub ws: listening on " + getAddress());
	}
}
