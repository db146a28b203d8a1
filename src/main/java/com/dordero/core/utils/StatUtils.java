package com.dordero.core.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatUtils {

	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	/** The Umeng stand-in takes no label, so only the event id is counted. */
	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId);
	}
}
