/*
 * Unwraps a paged NeedClassify reply: getList returns the inner result list only when the call
 * succeeded and the data object is present, otherwise null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.NeedClassify;

import java.util.ArrayList;

public class NeedClassifyResultList extends Result<ResultList<NeedClassify>> {
	
	public ArrayList<NeedClassify> getList() {
		ArrayList<NeedClassify> dataList = null;
		if (isSuccess()) {
			ResultList<NeedClassify> resultList = getResult_data();
			if(null != resultList) {
				dataList = resultList.getResult();
			}
		}
		return dataList;
	}
}
