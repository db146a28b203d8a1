/*
 * Small file helpers. They format a millisecond time for file names, create a path's parent
 * folder, sort files newest first by modification time, and read a whole file into memory, logging
 * and returning null on failure.
 */
package com.dordero.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {

	public static String getTimeFileName(long timeMillis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(timeMillis));
	}

	/** Creates the folder that the file path lies in. */
	public static boolean makeFolders(String filePath) {
		if (filePath == null) {
			return false;
		}
		File folder = new File(filePath).getParentFile();
		// A bare name such as "a.txt" has no parent, so nothing is created and false comes back.
		if (folder == null) {
			return false;
		}
		// An existing directory counts as success; if a plain file holds that name, mkdirs fails
		// and false is returned.
		return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
	}

	/** Newest first. */
	public static void sortFileByTime(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long diff = f2.lastModified() - f1.lastModified();
				// The sign of the long difference is returned instead of casting it to int, which
				// could flip or drop large gaps.
				return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
			}
		});
	}

	/** The whole file, or null when it cannot be read. */
	public static byte[] getBytesFromFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Presizing to the file length saves regrowth, and the loop still reads to the end of
			// the stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
			return null;
		} finally {
			if (in != null) {
				try {
					// Close errors are ignored so they cannot replace the result already returned.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
