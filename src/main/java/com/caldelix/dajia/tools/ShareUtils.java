/*
 * Builds one line of share text for published or joined activities, videos, uploaded recordings
 * and app invites, then opens the Umeng share panel with it through one private helper. Recording
 * and invite shares attach a listener that toasts when sharing starts and again on a 200 status.
 */
package com.caldelix.dajia.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.caldelix.dajia.R;
import com.dordero.core.Constants;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/** Opens the Umeng share panel. */
public class ShareUtils {
	/**
	 * Name under which UMServiceFactory returns the social service; every share call fetches the
	 * service by it.
	 */
	private static final String DESCRIPTOR = "com.umeng.share";

	private static void share(Activity activity, String content, SocializeListeners.SnsPostListener listener) {
		UMSocialService service = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
		// Set before openShare so that the panel opens with this text.
		service.setShareContent(content);
		service.openShare(activity, listener);
	}

	/** type: 1 after publishing the activity, 2 after joining it, otherwise a plain share. */
	public static void openShare(Activity activity, String title, String text, String url, String imageUrl, int type,
			SocializeListeners.SnsPostListener listener) {
		String prefix = type == 1 ? "我发布了活动：" : (type == 2 ? "我报名了活动：" : "");
		// With type 2, title "Cup", empty text and url U, the text is the join prefix, then "Cup "
		// and U; a non-empty text is inserted with a trailing space before U.
		share(activity, prefix + title + " " + (TextUtils.isEmpty(text) ? "" : text + " ") + url, listener);
	}

	public static void openVideoShare(Activity activity, String nick, String title, String shareUrl, String imageUrl,
			SocializeListeners.SnsPostListener listener) {
		// A title "Clip" and nick "N" give "Clip @N", then a space and shareUrl.
		share(activity, StringUtils.getAtAndNickByContent(title, nick) + " " + shareUrl, listener);
	}

	/** Shares an uploaded recording; the platform is picked again on the panel. */
	public static void startLuyouShare(Activity activity, SHARE_MEDIA media, String title, String gameName, String url) {
		// An empty title falls back to the default_description string.
		String text = TextUtils.isEmpty(title) ? activity.getString(R.string.default_description) : title;
		// A game name "G" puts "#G# " in front, so a title "Hi" becomes "#G# Hi " followed by the
		// url.
		share(activity, (TextUtils.isEmpty(gameName) ? "" : "#" + gameName + "# ") + text + " " + url, toastListener(activity));
	}

	public static void inviteFriends(Activity activity) {
		// Constants.WAP_HOST follows the sentence directly, with no space between them.
		share(activity, "我正在使用" + activity.getString(R.string.app_name) + "，快来一起玩吧！" + Constants.WAP_HOST,
				toastListener(activity));
	}

	private static SocializeListeners.SnsPostListener toastListener(final Activity activity) {
		return new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				ToastUtil.showToast(activity, R.string.share_start, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				// Only status 200 shows the success toast; any other status shows nothing after
				// the start toast.
				if (status == 200) {
					ToastUtil.showToast(activity, R.string.share_success, Toast.LENGTH_SHORT);
				}
			}
		};
	}
}
