package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Led;

import java.util.ArrayList;

/**
 * 首页焦点图. The data is a bare list with no count.
 */
public class LedResultList extends Result<ArrayList<Led>> {

	/**
	 * Returns null when the call failed.
	 */
	public ArrayList<Led> getList() {
		ArrayList<Led> dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
		}
		return dataList;
	}
}
