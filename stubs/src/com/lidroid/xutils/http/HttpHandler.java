// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.http;

/** What HttpUtils.send returns; the app keeps no reference to it. */
public class HttpHandler<T> {
}
