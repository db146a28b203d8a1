/*
 * Holds one comment for display: the author's id, nick, sex and head image, the nick it answers,
 * its text and its add time. Only vid has a setter, so every other field keeps its initial value
 * unless something outside these methods fills it.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

/**
 * 评论; pid is the replied comment id, 0 for none.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int uid;
	private int pid;
	private int vid;
	/**
	 * Text fields start as "" so their getters do not return null when nothing filled them.
	 */
	private String nick = "";
	private String to_nick = "";
	private int sex;
	private String content = "";
	private long add_time;
	private String head_image_url = "";

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public int getPid() {
		return pid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getNick() {
		return nick;
	}

	public String getTo_nick() {
		return to_nick;
	}

	public int getSex() {
		return sex;
	}

	public String getContent() {
		return content;
	}

	public long getAdd_time() {
		return add_time;
	}

	public String getHead_image_url() {
		return head_image_url;
	}
}
