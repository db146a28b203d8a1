package com.caldelix.dajia.tools;

import android.view.View;

public class UiUtil {

	public static void setViewTagValue(View view, int key, Object value) {
		view.setTag(key, value);
	}

	public static Object getViewTagValue(View view, int key) {
		return view.getTag(key);
	}

	/** The Integer tag under key, or -1 when there is none. */
	public static int getViewTagIntegerValue(View view, int key) {
		Object value = view.getTag(key);
		return value instanceof Integer ? (Integer) value : -1;
	}
}
