// Stand-in for the Sina Weibo SDK's BaseMediaObject.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
	public String identify, title, description, actionUrl, defaultText;
	public byte[] thumbData;

	/** Keeps the thumbnail as JPEG bytes (none for a null bitmap). */
	public final void setThumbImage(Bitmap bitmap) {
		if (bitmap == null) {
			thumbData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
