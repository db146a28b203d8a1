/*
 * Typed response for a single DefaultUser; the getter yields it only when isSuccess() is true,
 * otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.DefaultUser;

public class DefaultUserResult extends Result<DefaultUser> {
	
	public DefaultUser getDefaultUser() {
		DefaultUser dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if (null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
