/*
 * Typed response whose payload is a paged list of DemandSynchysis items, with accessors that fall
 * back when the call failed or carried no payload.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.DemandSynchysis;

import java.util.ArrayList;

public class DemandSynchysisResultList extends
		Result<ResultList<DemandSynchysis>> {
	
	/**
	 * Null, not an empty list, on failure or a missing payload.
	 */
	public ArrayList<DemandSynchysis> getList() {
		ArrayList<DemandSynchysis> dataList = null;
		if (isSuccess()) {
			ResultList<DemandSynchysis> resultList = getResult_data();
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
			ResultList<DemandSynchysis> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
