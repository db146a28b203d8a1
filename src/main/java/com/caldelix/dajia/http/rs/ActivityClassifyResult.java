/*
 * Typed response for a single ActivityClassify; the getter yields the payload only when
 * isSuccess() is true, otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.ActivityClassify;

public class ActivityClassifyResult extends Result<ActivityClassify> {
	
	public ActivityClassify getActivityClassify() {
		ActivityClassify dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if (null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
