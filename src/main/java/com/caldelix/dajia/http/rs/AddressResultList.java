/*
 * Typed response whose payload is a paged list of Address items, with null-safe accessors.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Address;

import java.util.ArrayList;

public class AddressResultList extends
		Result<ResultList<Address>> {
	
	/**
	 * Null, not an empty list, when the call failed or carried no payload.
	 */
	public ArrayList<Address> getList() {
		ArrayList<Address> dataList = null;
		if (isSuccess()) {
			ResultList<Address> resultList = getResult_data();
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
			ResultList<Address> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
