// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.bitmap;

/** Passed to BitmapLoadCallBack.onLoadCompleted; this app sets no display options. */
public class BitmapDisplayConfig {
}
