/*
 * Exposes the counts in the UserMsgCount data, giving 0 for each when the data is missing.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.UserMsgCount;

/**
 * 未读消息数与新粉丝数
 */
public class UserMsgCountResult extends Result<UserMsgCount> {

	/**
	 * Reads focus_count; unlike the list results, this does not check isSuccess.
	 */
	public int getNewFocusUserCount() {
		UserMsgCount data = getResult_data();
		return data == null ? 0 : data.getFocus_count();
	}

	public int getUnReadMsgCount() {
		UserMsgCount data = getResult_data();
		return data == null ? 0 : data.getCount();
	}
}
