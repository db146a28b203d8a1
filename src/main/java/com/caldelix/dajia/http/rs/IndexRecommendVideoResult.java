package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.IndexRecommendVideo;

import java.util.ArrayList;

/**
 * 系统推荐视频列表
 */
public class IndexRecommendVideoResult extends Result<ArrayList<IndexRecommendVideo>> {
	
}
