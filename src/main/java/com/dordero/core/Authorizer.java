package com.dordero.core;

import android.content.Context;

import com.dordero.core.utils.PreferencesUtils;

/** Sign-in of the SDK platforms (cocos2dx/unity3d); its uid is kept in the pref "sdk_userId". */
public class Authorizer {
	private static Authorizer instance;
	private final Context mContext;

	private Authorizer(Context context) {
		mContext = context;
	}

	public static synchronized Authorizer getInstance(Context context) {
		if (instance == null) {
			instance = new Authorizer(context);
		}
		return instance;
	}

	/** null when nobody is signed in */
	public User getUser() {
		int uid = PreferencesUtils.getInt(mContext, "sdk_userId", 0);
		return uid > 0 ? new User(uid) : null;
	}

	public static class User {
		private final int uid;

		User(int uid) {
			this.uid = uid;
		}

		public int getUid() {
			return uid;
		}
	}
}
