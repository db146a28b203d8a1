/*
 * Holds the title, image url, author nick and duration text of the video that a forward points to;
 * each string starts as "".
 */
package com.caldelix.dajia.model;

/**
 * 被转发的原视频
 */
public class Original {
	private String title = "";
	private String image_url = "";
	private String nick = "";
	private String duration = "";

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getNick() {
		return nick;
	}

	public String getDuration() {
		return duration;
	}
}
