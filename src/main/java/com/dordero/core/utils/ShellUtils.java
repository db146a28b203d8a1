/*
 * Checks for root by starting "su", sending it a command and exit, and treating exit code 0 as
 * success; any failure to start or talk to the process gives false.
 */
package com.dordero.core.utils;

import java.io.DataOutputStream;

public class ShellUtils {

	/** True when "su" runs a command and exits with 0. */
	public static boolean checkRootPermission() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("echo root\n");
			// Without exit the shell would keep waiting for input, and waitFor would not return.
			os.writeBytes("exit\n");
			os.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
			return false;
		} finally {
			if (process != null) {
				// The process is destroyed on every path, so no child is left running.
				process.destroy();
			}
		}
	}
}
