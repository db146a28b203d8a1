/*
 * Thin wrappers over android.util.Log at debug, info, warning and error level; the forms without a
 * tag log under one fixed tag.
 */
package com.dordero.core.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LYCore";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String msg, Throwable tr) {
		Log.w(TAG, msg, tr);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}

	/**
	 * The other utils pass a caught exception through this to log its full trace as a single
	 * warning string.
	 */
	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}
}
