/*
 * Wraps a Java-WebSocket client so callers only handle a URI and a WebSocketConnectionHandler.
 * connect stores both and opens a new client, and each socket event is re-posted to the main
 * looper before it reaches the handler. reconnect reuses the stored URI and handler, and
 * disconnect clears the URI so that later reconnects are refused.
 */
package com.zenratro.open.websocket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * The class room's WebSocket connection, on Java-WebSocket. Callbacks reach the handler on the
 * main thread.
 */
public class WebSocketConnection {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mUri;
	private WebSocketConnectionHandler mConnectionHandler;
	private WebSocketClient mClient;

	public void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException {
		mUri = wsUri;
		mConnectionHandler = handler;
		try {
			open();
		} catch (Exception e) {
			throw new WebSocketException("could not connect to " + wsUri, e);
		}
	}

	private void open() throws Exception {
		// The handler is captured at open time, so this client's callbacks keep going to it even
		// if connect later stores another.
		final WebSocketConnectionHandler h = mConnectionHandler;
		mClient = new WebSocketClient(new URI(mUri)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mHandler.post(new Runnable() {
					public void run() {
						h.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				mHandler.post(new Runnable() {
					public void run() {
						h.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// The remaining bytes are copied into an array on the socket thread, so the main
				// thread receives its own data and not the library's buffer.
				final byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				mHandler.post(new Runnable() {
					public void run() {
						h.onBinaryMessage(data);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				mHandler.post(new Runnable() {
					public void run() {
						h.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				// Errors are only printed and are not passed on to the handler.
				ex.printStackTrace();
			}
		};
		// Java-WebSocket's connect starts the handshake on its own thread and returns at once, so
		// later failures arrive through the callbacks above.
		mClient.connect();
	}

	public boolean reconnect() {
		// Refuses after disconnect, when mUri is null, or while the current client is still open.
		if (mUri == null || isConnected()) {
			return false;
		}
		try {
			open();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isConnected() {
		return mClient != null && mClient.isOpen();
	}

	public void disconnect() {
		if (mClient != null) {
			// Clearing the URI first makes every later reconnect return false.
			mUri = null;
			mClient.close();
		}
	}

	public void sendTextMessage(String payload) {
		// A message sent while the socket is not open is dropped without an error.
		if (isConnected()) {
			mClient.send(payload);
		}
	}
}
