/*
 * Typed response whose payload is a paged list of Active items, with null-safe accessors.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Active;

import java.util.ArrayList;

public class ActivityResultList extends
		Result<ResultList<Active>> {
	
	/**
	 * Null, not an empty list, when the call failed or carried no payload.
	 */
	public ArrayList<Active> getList() {
		ArrayList<Active> dataList = null;
		if (isSuccess()) {
			ResultList<Active> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
	
	/**
	 * Returns 0 in those same cases; otherwise the count from ResultList.getCount().
	 */
	public int getTotalCount() {
		int count = 0;
		if (isSuccess()) {
			ResultList<Active> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
