// Plain stand-in for the Umeng push SDK: the device token; empty (never null, it is posted) until a test sets one.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** Set by a test to stand for a registered device. */
	public static String sRegistrationId = "";

	public static String getRegistrationId(Context context) {
		return sRegistrationId;
	}
}
