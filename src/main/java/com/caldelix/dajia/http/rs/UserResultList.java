/*
 * Unwraps a paged User reply into its list and the count the ResultList carries; failure or absent
 * data gives a null list and a zero count.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.User;

import java.util.ArrayList;

public class UserResultList extends Result<ResultList<User>> {
	
	public ArrayList<User> getList() {
		ArrayList<User> dataList = null;
		if (isSuccess()) {
			ResultList<User> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
	
	/**
	 * Returns 0 for a failed call too; check isSuccess when an empty result must be told apart
	 * from an error.
	 */
	public int getTotalCount() {
		int count = 0;
		if (isSuccess()) {
			ResultList<User> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
