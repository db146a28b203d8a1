package com.caldelix.dajia.tools;

import android.content.Context;
import android.text.TextUtils;

import com.caldelix.dajia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** Length where an ASCII character counts 1 and any other character 2. */
	public static int calcTextSize(CharSequence text) {
		int size = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				size += text.charAt(i) < 128 ? 1 : 2;
			}
		}
		return size;
	}

	/** The signature, or the default text when there is none. */
	public static String getUserSignature(Context context, String sign) {
		return TextUtils.isEmpty(sign) ? context.getString(R.string.sign) : sign;
	}

	/** time: unix seconds. Recent times read "刚刚", "N分钟前", "N小时前". */
	public static String getDateString(Context context, long time) {
		long diff = System.currentTimeMillis() / 1000 - time;
		if (diff >= 0 && diff < 24 * 3600) {
			if (diff < 60) {
				return "刚刚";
			}
			return diff < 3600 ? diff / 60 + "分钟前" : diff / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	/** The comment of a forward; a forward without one reads "转发". */
	public static String getReprintComment(Context context, String content) {
		return TextUtils.isEmpty(content) ? context.getString(R.string.forward) : content;
	}

	/** "title @nick", so that the nick becomes a link in CommentTextView. */
	public static String getAtAndNickByContent(String title, String nick) {
		String text = TextUtils.isEmpty(title) ? "" : title;
		return TextUtils.isEmpty(nick) ? text : text + " @" + nick;
	}

	/** Seconds as "mm:ss" ("h:mm:ss" from one hour); other text is returned as it is. */
	public static String formatDurtion(String duration) {
		if (TextUtils.isEmpty(duration) || !TextUtils.isDigitsOnly(duration)) {
			return duration == null ? "" : duration;
		}
		long seconds = Long.parseLong(duration);
		if (seconds >= 3600) {
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** "13812345678" as "138 1234 5678". */
	public static String getFormatPhone(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}
}
