/*
 * Unwraps a paged News reply: both getters read the same ResultList and give a null list or a zero
 * count when the call failed or carried no data.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.News;

import java.util.ArrayList;

public class NewsResultList extends Result<ResultList<News>> {
	
	public ArrayList<News> getList() {
		ArrayList<News> dataList = null;
		if (isSuccess()) {
			ResultList<News> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
	
	/**
	 * A failed call also yields 0, so it reads the same as a successful empty page.
	 */
	public int getTotalCount() {
		int count = 0;
		if (isSuccess()) {
			ResultList<News> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
