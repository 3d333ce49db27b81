package com.zenratro.open.websocket;

/**
 * Callbacks of a WebSocketConnection, delivered on the main thread. Override what is needed.
 */
public class WebSocketConnectionHandler {
	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
