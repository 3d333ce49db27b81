// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	public enum HttpMethod { GET, POST }
}
