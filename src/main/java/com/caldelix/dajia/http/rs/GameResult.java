/*
 * Typed response for a single Game; the getter yields it only when isSuccess() is true, otherwise
 * null.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Game;

public class GameResult extends Result<Game> {
	
	public Game getGame() {
		Game dataList = null;
		if (isSuccess()) {
			dataList = getResult_data();
			if(null == dataList) {
				dataList = null;
			}
		}
		return dataList;
	}
}
