/*
 * Gathers small device helpers: dp and sp to pixel conversion, hiding and showing the soft
 * keyboard, the device's IPv4 address, a Wi-Fi check and date text from Unix seconds. dip2px and
 * isWifiValid pass straight to the core library's AndroidUtils.
 */
package com.caldelix.dajia.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class AndroidUtils {

	public static int dip2px(Context context, float dpValue) {
		return com.dordero.core.utils.AndroidUtils.dip2px(context, dpValue);
	}

	public static int sp2px(Context context, float spValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15sp at scaledDensity 1.5 is
		// 22.5, plus 0.5 is 23.0, cast to 23.
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view's window token still lets the input method close
		// the keyboard for this window.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The first non-loopback IPv4 address of the device, or "" without one. */
	public static String getLocalIpAddress(Context context) {
		// Any failure, including a null enumeration from getNetworkInterfaces that makes
		// Collections.list throw, ends in the catch and gives "".
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static boolean isWifiValid(Context context) {
		return com.dordero.core.utils.AndroidUtils.isWifiConnected(context);
	}

	/** Unix seconds as "yyyy-MM-dd" in the local time zone. */
	public static String secondToString(long second) {
		// Times 1000 turns seconds into the milliseconds Date expects; each call builds its own
		// formatter, so calls on several threads share none.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(second * 1000));
	}
}
