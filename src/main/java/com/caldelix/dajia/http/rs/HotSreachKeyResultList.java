/*
 * Typed response whose payload is a plain list of HotSreachKey items, with no paging wrapper;
 * getList returns it only on success, otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.HotSreachKey;

import java.util.ArrayList;

/**
 * 获取搜索热词
 * @typename HotSreachKeyResultList
 */
public class HotSreachKeyResultList extends Result<ArrayList<HotSreachKey>> {
	
	public ArrayList<HotSreachKey> getList() {
		ArrayList<HotSreachKey> dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
		}
		return dataList;
	}
}
