/*
 * The server result that carries a VideoDetail, which is exposed only when the call succeeded.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.VideoDetail;

public class VideoDetailResult extends Result<VideoDetail> {

	/**
	 * Returns null when the call failed.
	 */
	public VideoDetail getVideoDetail() {
		VideoDetail detail = null;
		if (isSuccess()) {
			detail = getResult_data();
		}
		return detail;
	}
}
