/*
 * Formats unix-second times with a pattern and maps a month and day to a zodiac name through a
 * table of cut-off days.
 */
package com.dordero.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final int[] STAR_EDGE = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/** seconds: unix time in seconds. */
	public static String formatDate(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** month: 1-12. */
	public static String getStarByMonthAndDay(int month, int day) {
		// STARS holds thirteen names, so month 12 past its edge still fits; e.g. month 8, day 1: 1
		// < STAR_EDGE[7] = 23 gives STARS[7].
		return day < STAR_EDGE[month - 1] ? STARS[month - 1] : STARS[month];
	}
}
