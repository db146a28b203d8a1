/*
 * Deletes the contents of the app's internal and external cache folders, emptying each subfolder
 * before deleting it; the two cache folders themselves remain.
 */
package com.caldelix.dajia.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {

	/** Empties /data/data/<package>/cache. */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/** Empties the app's cache folder on external storage. */
	public static void cleanExternalCache(Context context) {
		// The external cache is touched only while storage is mounted; otherwise nothing is
		// deleted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesIn(context.getExternalCacheDir());
		}
	}

	private static void deleteFilesIn(File dir) {
		if (dir != null && dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					// A folder must be emptied first, since File.delete does not remove a folder
					// that still holds files.
					deleteFilesIn(file);
				}
				file.delete();
			}
		}
	}
}
