/*
 * Typed response whose payload is a paged list of Info items, with null-safe accessors.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Info;

import java.util.ArrayList;

/**
 * 资讯列表
 */
public class InfoResultList extends Result<ResultList<Info>> {
	
	/**
	 * Returns 0 when the call failed or carried no payload; otherwise the count from
	 * ResultList.getCount().
	 */
	public int getTotalCount() {
		int count = 0;
		if (isSuccess()) {
			ResultList<Info> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
	
	/**
	 * Null, not an empty list, in those same cases.
	 */
	public ArrayList<Info> getList() {
		ArrayList<Info> dataList = null;
		if (isSuccess()) {
			ResultList<Info> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
}
