package com.zenratro.open.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageTools {

	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Decodes the file sampled down to about height x width, then scales it to fit inside that
	 * size, or, with crop, to cover it and cuts the centre to exactly that size. Null if unreadable.
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double rw = options.outWidth / (double) width, rh = options.outHeight / (double) height;
		options.inSampleSize = Math.max(1, (int) (crop ? Math.min(rw, rh) : Math.max(rw, rh)));
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		double fw = width / (double) bm.getWidth(), fh = height / (double) bm.getHeight();
		double f = crop ? Math.max(fw, fh) : Math.min(fw, fh);
		int w = Math.max(1, (int) Math.round(bm.getWidth() * f)), h = Math.max(1, (int) Math.round(bm.getHeight() * f));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, w, h, true);
		if (!crop) {
			return scaled;
		}
		return Bitmap.createBitmap(scaled, Math.max(0, (w - width) / 2), Math.max(0, (h - height) / 2), Math.min(w, width), Math.min(h, height));
	}
}
