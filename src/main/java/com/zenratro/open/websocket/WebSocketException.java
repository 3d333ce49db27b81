package com.zenratro.open.websocket;

/**
 * Thrown when a class room connection cannot be opened.
 */
public class WebSocketException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
