// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.exception;

/** A failed request and its message. */
public class HttpException extends Exception {
	public HttpException(int exceptionCode, String msg) {
		super(msg);
	}
}
