/*
 * Computes a file's MD5 by streaming it in 8 KB chunks and returns it as hex text, or logs and
 * returns null when the file cannot be opened or read.
 */
package com.dordero.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

	public static String getFileMd5(String path) {
		// A null path returns null before any file is touched.
		return path == null ? null : getFileMd5(new File(path));
	}

	/** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
	public static String getFileMd5(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking gives 0..255, and %02x pads, so each of the 16 digest bytes adds exactly
				// two digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
