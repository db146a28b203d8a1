/*
 * Typed response whose payload is a paged list of Comment items, with null-safe accessors.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Comment;

import java.util.ArrayList;

public class CommentListResult extends Result<ResultList<Comment>> {
	
	/**
	 * Null, not an empty list, when the call failed or carried no payload.
	 */
	public ArrayList<Comment> getList() {
		ArrayList<Comment> dataList = null;
		if (isSuccess()) {
			ResultList<Comment> resultList = getResult_data();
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
			ResultList<Comment> resultList = getResult_data();
			if(null != resultList) {
				count = resultList.getCount();
			}
		}
		return count;
	}
}
