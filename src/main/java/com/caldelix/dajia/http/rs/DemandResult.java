/*
 * Typed response for a single Demand; the getter yields it only when isSuccess() is true,
 * otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Demand;

public class DemandResult extends Result<Demand> {
	
	public Demand getActivityClassify() {
		Demand dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if (null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
