package com.caldelix.dajia.tools;

public class Validator {

	/** A mainland mobile number: 11 digits starting with 1[3-9]. */
	public static boolean isMobileNum(String number) {
		return number != null && number.matches("^1[3-9]\\d{9}$");
	}

	/** True when the text is empty or holds a blank character. */
	public static boolean isBlank(String text) {
		return text == null || !text.matches("^\\S+$");
	}

	/** Nicks take letters, digits, '_' and Chinese characters only. */
	public static boolean isCheckName(String name) {
		return name != null && name.matches("^[\\w\u4e00-\u9fa5]+$");
	}
}
