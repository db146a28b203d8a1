/*
 * Typed response for a single AnchorHouse; the getter yields it only when isSuccess() is true,
 * otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.AnchorHouse;

public class AnchorHouseResult extends Result<AnchorHouse> {
	
	public AnchorHouse getAnchorHouse() {
		AnchorHouse dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if (null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
