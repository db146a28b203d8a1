// Plain stand-in for the Umeng socialize SDK: adds QQ sign-in to the social service.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
		UMSocialService.addPlatform(SHARE_MEDIA.QQ);
	}
}
