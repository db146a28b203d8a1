/*
 * Unwraps a paged Video reply into its list and count; failure or absent data gives a null list
 * and a count of 0.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Video;

import java.util.ArrayList;

public class VideoResultList extends Result<ResultList<Video>> {
	
	public ArrayList<Video> getList() {
		ArrayList<Video> dataList = null;
		if (isSuccess()) {
			ResultList<Video> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
	
	/**
	 * The count comes only from a successful reply's ResultList; without one the result stays at
	 * its initial 0.
	 */
	public int getTotalCount() {
		int count = 0;
		if (isSuccess()) {
			ResultList<Video> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
