/*
 * Typed response for a single Goods item; the getter yields it only when isSuccess() is true,
 * otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Goods;

public class GoodsResult extends Result<Goods> {
	
	public Goods getActivityClassify() {
		Goods dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if (null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
