/*
 * Typed response whose payload is a paged list of ActiviveTypeClassify items, with accessors that
 * fall back when the call failed or the payload is missing.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.ActiviveTypeClassify;

import java.util.ArrayList;

public class ActiveTypeClassifyResultList extends
		Result<ResultList<ActiviveTypeClassify>> {
	
	/**
	 * Null, not an empty list, on failure or a missing payload.
	 */
	public ArrayList<ActiviveTypeClassify> getList() {
		ArrayList<ActiviveTypeClassify> dataList = null;
		if (isSuccess()) {
			ResultList<ActiviveTypeClassify> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
	
	/**
	 * Returns 0 in those same cases; otherwise the count from ResultList.getCount(), not the size
	 * of the returned list.
	 */
	public int getTotalCount() {
		int count = 0;
		if (isSuccess()) {
			ResultList<ActiviveTypeClassify> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
