// Replacement for the Trinea android-common library: file helpers.
package cn.trinea.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies the file. A failure is thrown as a RuntimeException whose cause is the IOException
	 * (FileNotFoundException when the target folder is missing).
	 */
	public static boolean copyFile(String sourceFilePath, String destFilePath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourceFilePath);
			out = new FileOutputStream(destFilePath);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			throw new RuntimeException("copy " + sourceFilePath + " to " + destFilePath + " failed", e);
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/** Creates the folders above the file path; true if they exist afterwards. */
	public static boolean makeFolders(String filePath) {
		File folder = new File(filePath).getParentFile();
		return folder != null && (folder.exists() || folder.mkdirs());
	}
}
