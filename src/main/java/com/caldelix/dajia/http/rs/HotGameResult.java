package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Game;

import java.util.ArrayList;

/**
 * 热门游戏
 */
public class HotGameResult extends Result<ArrayList<Game>> {
	
}
