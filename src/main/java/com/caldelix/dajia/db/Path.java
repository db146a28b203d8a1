/*
 * Pairs a picture path with a video path as two mutable strings. Neither value is checked, so null
 * or empty values pass through as given.
 */
package com.caldelix.dajia.db;

public class Path {
	private String bitmapPath;
	private String videoPath;
	public Path(String bitmapPath,String videoPath) {
		this.bitmapPath = bitmapPath;
		this.videoPath = videoPath;
	}
	public String getBitmapPath() {
		return bitmapPath;
	}
	public void setBitmapPath(String bitmapPath) {
		this.bitmapPath = bitmapPath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
