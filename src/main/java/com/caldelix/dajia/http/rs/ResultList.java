/*
 * One page of a listed result: its items plus the total count.
 */
package com.caldelix.dajia.http.rs;

import java.util.ArrayList;

/**
 * 分页列表: count 为所有页的总条数
 */
public class ResultList<T> {
	/**
	 * The total over all pages, not the size of result.
	 */
	private int count;
	private ArrayList<T> result;

	public int getCount() {
		return count;
	}

	public ArrayList<T> getResult() {
		return result;
	}
}
