package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.IndexRecommendActive;

import java.util.ArrayList;

/**
 * 系统推荐活动列表
 */
public class IndexRecommendActiveResultList extends Result<ArrayList<IndexRecommendActive>> {
	
}
