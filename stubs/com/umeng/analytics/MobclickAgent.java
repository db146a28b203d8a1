// Plain stand-in for the Umeng analytics SDK: the statistics host is not rebuilt; in debug mode each call is written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static boolean sDebug;

	private static void log(String what) {
		if (sDebug) {
			Log.d("MobclickAgent", what);
		}
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		log("activity duration track " + track);
	}

	public static void updateOnlineConfig(Context context) {
		log("update online config");
	}

	public static void onResume(Context context) {
		log("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		log("event " + eventId);
	}

	public static void onPageStart(String page) {
		log("page start " + page);
	}

	public static void onPageEnd(String page) {
		log("page end " + page);
	}

	public static void onKillProcess(Context context) {
		log("kill process");
	}
}
