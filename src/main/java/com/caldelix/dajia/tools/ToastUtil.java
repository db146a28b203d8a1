/*
 * Shows a toast from a string resource or plain text; duration takes Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
package com.caldelix.dajia.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
