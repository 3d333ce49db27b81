// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status (0 when no reply came) and its message. */
public class HttpException extends Exception {
	private final int mExceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		mExceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return mExceptionCode;
	}
}
