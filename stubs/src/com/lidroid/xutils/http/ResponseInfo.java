// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.http;

/** A successful reply: the body read as a UTF-8 string. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
