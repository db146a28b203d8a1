/*
 * Starts and polls APK downloads through the system DownloadManager. startDownloadApk turns a
 * DownloadInfo into an enqueued request and returns its id, which queryDownloadStatus later takes
 * to read the status column.
 */
package com.caldelix.dajia.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtils {

	/**
	 * Title serves as the notification title and as the file name before ".apk"; description goes
	 * to the notification; url is the source.
	 */
	public static class DownloadInfo {
		private final String title;
		private final String description;
		private final String url;

		public DownloadInfo(String title, String description, String url) {
			this.title = title;
			this.description = description;
			this.url = url;
		}
	}

	/**
	 * Hands the APK to the system DownloadManager; returns the download id. A url that is not
	 * http(s) throws IllegalArgumentException.
	 */
	public static long startDownloadApk(Context context, DownloadInfo info) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(info.url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(info.title);
		request.setDescription(info.description);
		request.setMimeType("application/vnd.android.package-archive");
		// The notification shows while the download runs and stays after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file lands in the app's own external Downloads folder, so a title "Game" is saved
		// there as Game.apk.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, info.title + ".apk");
		return manager.enqueue(request);
	}

	/** The DownloadManager.STATUS_* of the download, or 0 when it is unknown. */
	public static int queryDownloadStatus(Context context, long downloadId) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c == null) {
			return 0;
		}
		try {
			// moveToFirst is false when no download has this id, giving 0, which is none of the
			// STATUS_ values.
			return c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
		} finally {
			// Closing in finally releases the cursor even when reading the column throws.
			c.close();
		}
	}
}
