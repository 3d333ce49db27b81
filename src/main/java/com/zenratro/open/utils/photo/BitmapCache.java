package com.zenratro.open.utils.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Album-picker bitmap cache; callers use only its callback type. */
public class BitmapCache {

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
