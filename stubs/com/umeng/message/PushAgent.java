// Plain stand-in for the Umeng push SDK: the push host is not rebuilt, so the agent only keeps its enabled state; the device is never registered.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;
	private boolean mEnabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public boolean isRegistered() {
		return UmengRegistrar.sRegistrationId.length() > 0;
	}

	/** Start-up statistics go to the push host, which is not rebuilt. */
	public void onAppStart() {
	}

	public void enable() {
		mEnabled = true;
	}
}
