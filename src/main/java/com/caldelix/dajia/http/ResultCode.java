/*
 * Holds the shared result codes and turns a code into a user message read from string resources.
 */
package com.caldelix.dajia.http;

import android.content.Context;
import android.content.res.Resources;

/**
 * 返回消码
 */
public class ResultCode {
	
	/**
	 * 请求成功
	 */
	public static final int SUCCESS = 1;
	
	/**
	 * json解析失败
	 */
	public static final int JSON_EXCEPTION = 9999;
	
	/**
	 * 未知错误,请稍后重试
	 */
	public static final int UNKNOWN = 99999;
	
	/**
	 * 根据错误码，获取对应的错误消息（必须事先定义）
	 * @param context 用于读取string.xml的内容
	 * @param code 错误码
	 * @return 返回错误消息
	 */
	public static String getMsg(Context context, int code) {
		// Looks up a string resource named code_ plus the code, e.g. 9999 gives code_9999; a
		// missing resource throws NotFoundException, which is caught so the default text is
		// returned.
		String massage = "unknown error";
		try {
			massage = String.format(context.getResources()
					.getString(context.getResources().getIdentifier("code_" + code, "string", context.getPackageName())));
		} catch (Resources.NotFoundException ex) {
		}
		return massage;
	}
}
