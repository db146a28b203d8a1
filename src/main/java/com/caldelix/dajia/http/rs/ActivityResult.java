/*
 * Typed response for a single Active item; the getter yields it only when isSuccess() is true,
 * otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Active;

public class ActivityResult extends Result<Active> {
	
	public Active getActivityClassify() {
		Active dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if (null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
