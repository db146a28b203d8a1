/*
 * Typed response whose payload is a paged list of Game items, with null-safe accessors.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Game;

import java.util.ArrayList;

public class GameResultList extends Result<ResultList<Game>> {
	
	/**
	 * Null, not an empty list, when the call failed or carried no payload.
	 */
	public ArrayList<Game> getList() {
		ArrayList<Game> dataList = null;
		if (isSuccess()) {
			ResultList<Game> resultList = getResult_data();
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
			ResultList<Game> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
