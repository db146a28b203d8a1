package com.caldelix.dajia.model;

/**
 * 系统推荐视频. No screen reads its fields.
 */
public class IndexRecommendVideo {

}
