// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows images in views: memory cache, then a disk cache of downloads (file name = MD5 of the uri),
 * then the network or a local file path; decoded off the main thread, downsampled to about screen size.
 */
public class BitmapUtils {
	private static final int DEFAULT_DISK_CACHE = 50 * 1024 * 1024;
	/** The uri each view was last asked to show, so a late load cannot overwrite a newer one. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();
	/** One memory cache per disk-cache directory, shared by every instance using that directory. */
	private static final Map<String, LruCache<String, Bitmap>> MEMORY_CACHES = new ConcurrentHashMap<String, LruCache<String, Bitmap>>();

	private final File mDiskCacheDir;
	private final long mDiskCacheSize;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final BitmapDisplayConfig mConfig = new BitmapDisplayConfig();
	private final DisplayMetrics mMetrics;
	private Drawable mLoadingDrawable;
	private Drawable mFailedDrawable;

	public BitmapUtils(Context context) {
		this(context, null, 0, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		File dir = diskCachePath == null ? null : new File(diskCachePath);
		if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
			dir = new File(context.getCacheDir(), "xBitmapCache");
			dir.mkdirs();
		}
		mDiskCacheDir = dir;
		mDiskCacheSize = diskCacheSize > 1024 * 1024 ? diskCacheSize : DEFAULT_DISK_CACHE;
		mMetrics = context.getResources().getDisplayMetrics();
		int memory = memoryCacheSize > 0 ? memoryCacheSize : (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemoryCache = MEMORY_CACHES.computeIfAbsent(dir.getAbsolutePath(), k -> new LruCache<String, Bitmap>(memory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		});
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		mLoadingDrawable = drawable;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		mFailedDrawable = drawable;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		PENDING.put(container, uri);
		if (uri == null || uri.length() == 0) {
			deliver(container, uri, null, null, callBack);
			return;
		}
		Bitmap cached = mMemoryCache.get(uri);
		if (cached != null) {
			deliver(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		setDrawable(container, mLoadingDrawable);
		final Handler main = new Handler(Looper.getMainLooper());
		final int maxSide = Math.max(mMetrics.widthPixels, mMetrics.heightPixels);
		HttpUtils.POOL.execute(() -> {
			Bitmap bitmap = null;
			BitmapLoadFrom from = BitmapLoadFrom.URI;
			try {
				File file;
				if (uri.startsWith("http://") || uri.startsWith("https://")) {
					file = cacheFile(uri);
					if (file.exists()) {
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						download(uri, file);
					}
				} else {
					file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
				}
				bitmap = decode(file, maxSide);
			} catch (IOException | RuntimeException e) {
				android.util.Log.w("BitmapUtils", uri + ": " + e);
			}
			if (bitmap != null) {
				mMemoryCache.put(uri, bitmap);
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom source = from;
			main.post(() -> deliver(container, uri, result, source, callBack));
		});
	}

	/** The downloaded file of this uri, or null when it is not in the disk cache. */
	public File getBitmapFileFromDiskCache(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		File file = cacheFile(uri);
		return file.exists() ? file : null;
	}

	private <T extends View> void deliver(T view, String uri, Bitmap bitmap, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		String wanted = PENDING.get(view);
		if (wanted == null ? uri != null : !wanted.equals(uri)) {
			return;
		}
		PENDING.remove(view);
		if (callBack != null) {
			if (bitmap != null) {
				callBack.onLoadCompleted(view, uri, bitmap, mConfig, from);
			} else {
				callBack.onLoadFailed(view, uri, mFailedDrawable);
			}
		} else if (bitmap != null && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			setDrawable(view, bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : mFailedDrawable);
		}
	}

	private static void setDrawable(View view, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	private File cacheFile(String uri) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8))) {
				name.append(String.format("%02x", b));
			}
			return new File(mDiskCacheDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void download(String uri, File target) throws IOException {
		HttpURLConnection c = HttpUtils.open(uri);
		File tmp = File.createTempFile("part", ".tmp", mDiskCacheDir);
		try {
			if (c.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IOException("HTTP " + c.getResponseCode() + " " + uri);
			}
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				HttpUtils.copy(in, out);
			}
			if (!tmp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			tmp.delete();
			c.disconnect();
		}
		trimDiskCache();
	}

	/** Deletes the oldest cached files while the cache is over its size. */
	private synchronized void trimDiskCache() {
		File[] files = mDiskCacheDir.listFiles((dir, name) -> !name.endsWith(".tmp"));
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		for (int i = 0; total > mDiskCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** Decodes from bytes (decodeFile's file-descriptor path needs JDK module opens under Robolectric). */
	private static Bitmap decode(File file, int maxSide) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
