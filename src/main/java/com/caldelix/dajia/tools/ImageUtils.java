/*
 * Supplies one process-wide Volley ImageLoader backed by an in-memory bitmap cache, and writes
 * images to files either from a decoded Bitmap or by streaming a url's bytes. Both save methods
 * return the absolute path on success, and log and return null on any exception; streams are
 * closed in finally either way.
 */
package com.caldelix.dajia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
	/**
	 * Built on the first call; the synchronized getter keeps two threads from building two
	 * loaders.
	 */
	private static ImageLoader sImageLoader;

	/** One loader for the app, keeping decoded images in an LRU cache of 1/8 of the heap. */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (sImageLoader == null) {
			// The application context keeps the queue from holding on to the Activity that first
			// asked for the loader.
			RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
			// The limit and sizeOf both count bytes: a 64 MB heap gives an 8 MB limit, and a
			// 1000x500 ARGB_8888 bitmap counts 4000 x 500 = 2,000,000 bytes.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
			sImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return sImageLoader;
	}

	/** Writes the bitmap as PNG to dir/fileName; returns its path, or null on failure. */
	public static String saveBitmap(File dir, String fileName, Bitmap bitmap) {
		File file = new File(dir, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			return null;
		} finally {
			close(out);
		}
	}

	/** Downloads url to dir/fileName; returns its path, or null on failure. */
	public static String saveBitmap(File dir, String fileName, String url) {
		File file = new File(dir, fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connecting and for every read; a timeout throws and the method
			// returns null.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			// Copies in 8 KB chunks until read returns -1 at the end of the stream, so the bytes
			// are written unchanged, without decoding.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Swallows close errors so that the second close in finally still runs and the return value
	 * stands.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
