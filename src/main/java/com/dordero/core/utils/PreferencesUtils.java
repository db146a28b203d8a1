/*
 * Reads and writes app settings in a private preferences file. Named getters and setters cover the
 * upload, sharing and 3G-tip flags and the game ids keyed by file MD5. Download ids sit in a
 * second file keyed by game cid, and removeDownloadInfo cleans that file against what
 * DownloadManager still reports. Every write commits synchronously, and the generic putters return
 * whether the commit succeeded.
 */
package com.dordero.core.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Map;

public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "lycore_preferences";
	/**
	 * Only the download methods use this file, so every value in it is a long written by
	 * saveDownloadInfo.
	 */
	private static final String DOWNLOAD_PREFERENCE_NAME = "lycore_download";
	private static final String KEY_NOT_WIFI_CAN_UPLOAD = "not_wifi_can_upload";
	private static final String KEY_SHARE_PERMISSION = "share_permission";
	private static final String KEY_VISIBLE_3G_TIPS = "visible_3g_tips";
	/**
	 * Key prefixes: the MD5 or cid is appended to form the key, so cid 12 is stored as
	 * "download_12".
	 */
	private static final String KEY_GAME_ID = "game_id_";
	private static final String KEY_DOWNLOAD = "download_";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean isNotWifiCanUpload(Context context) {
		return getBoolean(context, KEY_NOT_WIFI_CAN_UPLOAD, false);
	}

	public static void setNotWifiCanUpload(Context context, boolean canUpload) {
		putBoolean(context, KEY_NOT_WIFI_CAN_UPLOAD, canUpload);
	}

	public static boolean isSharePermission(Context context) {
		// Share permission and the 3G tip default to on when never set, while non-Wi-Fi upload
		// defaults to off.
		return getBoolean(context, KEY_SHARE_PERMISSION, true);
	}

	public static void setSharePermission(Context context, boolean permission) {
		putBoolean(context, KEY_SHARE_PERMISSION, permission);
	}

	public static boolean isVisible3GTips(Context context) {
		return getBoolean(context, KEY_VISIBLE_3G_TIPS, true);
	}

	public static void setVisible3GTips(Context context, boolean visible) {
		putBoolean(context, KEY_VISIBLE_3G_TIPS, visible);
	}

	public static int getGameId(Context context, String md5) {
		// 0 means no game id has been saved for this MD5.
		return getInt(context, KEY_GAME_ID + md5, 0);
	}

	public static void saveGameId(Context context, String md5, int gameId) {
		putInt(context, KEY_GAME_ID + md5, gameId);
	}

	private static SharedPreferences getDownloadPreferences(Context context) {
		return context.getSharedPreferences(DOWNLOAD_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** The DownloadManager id last started for the game cid, or 0. */
	public static long getDownloadID(Context context, int cid) {
		return getDownloadPreferences(context).getLong(KEY_DOWNLOAD + cid, 0);
	}

	public static void saveDownloadInfo(Context context, long downloadId, int cid) {
		// Saving again for the same cid replaces the earlier id.
		getDownloadPreferences(context).edit().putLong(KEY_DOWNLOAD + cid, downloadId).commit();
	}

	/** Forgets the downloads that DownloadManager no longer has or that failed. */
	public static void removeDownloadInfo(Context context) {
		SharedPreferences prefs = getDownloadPreferences(context);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreferences.Editor editor = prefs.edit();
		// Removals are staged in the editor and applied only by the commit after the loop, so the
		// entries walked here stay as they were read.
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// The cast to Long holds because this file only receives longs from saveDownloadInfo.
			Cursor c = manager.query(new DownloadManager.Query().setFilterById((Long) entry.getValue()));
			if (c == null) {
				// A null cursor says nothing about the download, so its entry is kept.
				continue;
			}
			// No row means DownloadManager no longer knows the id. A row with STATUS_FAILED is
			// also dropped, and any other status is kept.
			if (!c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
				editor.remove(entry.getKey());
			}
			c.close();
		}
		// One commit writes all the removals together, and it still runs when nothing was removed.
		editor.commit();
	}
}
