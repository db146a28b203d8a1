// Plain stand-in for the Umeng socialize SDK: sign-in and sharing need the platforms' hosts, which are not rebuilt, so every account is "not signed in" unless a test sets one.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

	/** The status reported when the platform gave nothing (not signed in, not shared). */
	public static final int STATUS_NOT_SIGNED_IN = -1;

	/** Set by a test to stand for a signed-in account: the auth values (openid, access_token). */
	public static Bundle sAuthValues;
	/** Set by a test to stand for a signed-in account: the profile (screen_name, profile_image_url, gender). */
	public static Map<String, Object> sPlatformInfo;

	private static final Set<SHARE_MEDIA> sPlatforms = new HashSet<SHARE_MEDIA>();

	private String mShareContent = "";

	UMSocialService() {
	}

	public static void addPlatform(SHARE_MEDIA platform) {
		sPlatforms.add(platform);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (!sPlatforms.contains(platform)) {
			listener.onError(new SocializeException(platform + " has not been added"), platform);
		} else if (sAuthValues != null) {
			listener.onComplete(sAuthValues, platform);
		} else {
			listener.onCancel(platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(sPlatformInfo != null ? 200 : STATUS_NOT_SIGNED_IN, sPlatformInfo);
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** The share panel: picking a platform reports the share to the listener (200 only when signed in). */
	public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
		final SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].toString();
		}
		new AlertDialog.Builder(activity).setTitle(mShareContent).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onStart();
				listener.onComplete(platforms[which], sAuthValues != null ? 200 : STATUS_NOT_SIGNED_IN,
						new SocializeEntity());
			}
		}).show();
	}
}
