/*
 * Typed response whose payload is a paged list of ActivityClassify items, with accessors that fall
 * back when the call failed or carried no payload.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.ActivityClassify;

import java.util.ArrayList;

public class ActivityClassifyResultList extends
		Result<ResultList<ActivityClassify>> {
	
	/**
	 * Null, not an empty list, on failure or a missing payload.
	 */
	public ArrayList<ActivityClassify> getList() {
		ArrayList<ActivityClassify> dataList = null;
		if (isSuccess()) {
			ResultList<ActivityClassify> resultList = getResult_data();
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
			ResultList<ActivityClassify> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
