// Plain stand-in for the Tencent QQ SDK: the QQ host is not rebuilt; an instance is never signed in and offers nothing the app calls.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
