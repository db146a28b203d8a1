package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.Video;

/**
 * 首页信息
 */
public class MainPageResultList extends Result<ResultList<Video>> {

}
