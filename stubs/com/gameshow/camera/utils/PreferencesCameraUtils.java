// Replacement for the com.gameshow.camera library: the camera settings kept in SharedPreferences.
package com.gameshow.camera.utils;

import android.content.Context;

public class PreferencesCameraUtils {

	private static final String PREFERENCE_NAME = "camera_settings";

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
