/*
 * Holds one game or category record as a serializable bean in which id and cid are linked: setId
 * copies its value into cid, and getCid falls back to id while cid is 0. The counts f_count and
 * focus_game_count each fall back to the other when not positive. Equality, hashing and toString
 * read the raw cid field, so the order of setter calls decides identity.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class Game implements Serializable{
	private static final long serialVersionUID = 8165768149689918196L;
	private int id;
	private String regulation;
	private String result;
	private String lottery;
	private int is_activity;
	private int is_joined;
	private String description;
	private int cid;
	private String cat_name;
	private String cat_small_image;
	private int f_count;
	private int focus_game_count;
	private int download_count;
	private int focus_game_state;
	private String android_download_url;
	
	

	public int getId() {
		return id;
	}
	/**
	 * Overwrites cid too, so a distinct cid survives only if setCid runs afterwards; setCid(7)
	 * then setId(3) leaves cid at 3.
	 */
	public void setId(int id) {
		this.cid=id;
		this.id = id;
	}
	public String getRegulation() {
		return regulation;
	}
	public void setRegulation(String regulation) {
		this.regulation = regulation;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getLottery() {
		return lottery;
	}
	public void setLottery(String lottery) {
		this.lottery = lottery;
	}
	public int getIs_activity() {
		return is_activity;
	}
	public void setIs_activity(int is_activity) {
		this.is_activity = is_activity;
	}
	public int getIs_joined() {
		return is_joined;
	}
	public void setIs_joined(int is_joined) {
		this.is_joined = is_joined;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public 	int getCid() {
		return cid==0?id:cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getCat_small_image() {
		return cat_small_image;
	}
	public void setCat_small_image(String cat_small_image) {
		this.cat_small_image = cat_small_image;
	}
	/**
	 * f_count wins when above 0; f_count 0 with focus_game_count 12 returns 12, and a negative
	 * f_count also falls through to the other count.
	 */
	public int getF_count() {
		return f_count>0?f_count:focus_game_count;
	}
	public void setF_count(int f_count) {
		this.f_count = f_count;
	}
	public int getDownload_count() {
		return download_count;
	}
	public void setDownload_count(int download_count) {
		this.download_count = download_count;
	}
	public int getFocus_game_state() {
		return focus_game_state;
	}
	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}
	/**
	 * Same fallback with the priority reversed, so both getters agree whenever only one of the two
	 * counts is set.
	 */
	public int getFocus_game_count() {
		return focus_game_count>0?focus_game_count:f_count;
	}
	public void setFocus_game_count(int focus_game_count) {
		this.focus_game_count = focus_game_count;
	}
	public String getAndroid_download_url() {
		return android_download_url;
	}
	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}
	
	@Override
	public String toString() {
		// Prints cid under the label id and the raw f_count field, not the fallback value from
		// getF_count.
		return "Game [id=" + cid + ", cat_name=" + cat_name
				+ ", cat_small_image=" + cat_small_image + ", f_count="
				+ f_count + ",download_count="+download_count+",focus_game_state="+focus_game_state+", description=" + description + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + cid;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Game other = (Game) obj;
		// Compares the raw cid fields only, so games with the same cid but a different id or other
		// fields are equal; the fallback to id in getCid is not used here.
		if (cid != other.cid)
			return false;
		return true;
	}

	
}
