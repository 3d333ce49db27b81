// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { MEMORY_CACHE, DISK_CACHE, URI }
