/*
 * Static helpers for the recorder's Android side: dp conversion, keyboard hiding, network and
 * storage checks, a video's thumbnail and length, and a test for whether a named class can be
 * loaded. The methods share no state; a passed context is used only to reach system services or
 * resources.
 */
package com.dordero.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;

public class AndroidUtils {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 5 dp at density
		// 1.5 gives 7.5 + 0.5 = 8 instead of 7.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token tells the input method which window's keyboard to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, which both callers check.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only a connected Wi-Fi network counts, so a mobile connection gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Wi-Fi, or any connection when nonWifiAllowed. */
	public static boolean checkNetWork(Context context, boolean nonWifiAllowed) {
		return nonWifiAllowed ? isConnect(context) : isWifiConnected(context);
	}

	/** Free RAM in MB. */
	public static float getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Converts bytes to MB, for example 536870912 bytes becomes 512.0.
		return info.availMem / 1024f / 1024f;
	}

	public static boolean hasSdcard() {
		// Only the fully mounted state counts, so read-only storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free external storage in MB, 0 without one. */
	public static float getSDAvailableSize() {
		if (!hasSdcard()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast makes the multiplication use float. For example, 1000 free blocks of 4096 bytes
		// give 4096000 bytes, about 3.9 MB.
		return (float) stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024f / 1024f;
	}

	/** Writes a frame of the video, scaled by scale, to a JPEG in the temp dir; returns its path or null. */
	public static String createVideoThumbnail(String videoPath, float scale) {
		// Null when no frame can be taken from the video, and this method then returns null too.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return null;
		}
		// Each side is kept at 1 px or more, because createScaledBitmap rejects a size of 0. For
		// example, 512x384 at scale 0.5 becomes 256x192.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		// Named after the video file, so a later thumbnail of the same video overwrites the
		// earlier one.
		File file = new File(System.getProperty("java.io.tmpdir"), new File(videoPath).getName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 80 out of 100.
			scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The media's length as "mm:ss" ("h:mm:ss" from one hour). */
	public static String getMediaDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		long seconds = 0;
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration != null) {
				// The metadata gives milliseconds and integer division drops the remainder, so
				// "125900" becomes 125 s.
				seconds = Long.parseLong(duration) / 1000;
			}
		} catch (Exception e) {
			// An unreadable file leaves seconds at 0, so the result is "00:00".
			LogUtils.w(LogUtils.getStackTraceString(e));
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		if (seconds >= 3600) {
			// For example, 3725 s gives "1:02:05", while 125 s falls through to "02:05".
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static boolean isCocos2dx() {
		// True only when the named activity class can be loaded in this app.
		return hasClass("org.cocos2dx.lib.Cocos2dxActivity");
	}

	public static boolean isUnity3d() {
		return hasClass("com.unity3d.player.UnityPlayer");
	}

	private static boolean hasClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
