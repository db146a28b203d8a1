/*
 * Holds profile fields, ids and counters together with a nested Original object, all behind plain
 * getters and setters that store and return values unchanged. Four helper getters read through to
 * the nested Original and return an empty string when it is absent, so callers need no null check
 * of their own. Unlike PlayMate and Video, this class does not implement Serializable.
 */
package com.caldelix.dajia.model;

public class ReprintDetail {
	private int uid;
	private String nick;
	private int sex;
	private String head_image_url;
	private long add_time;
	private String content;
	private int id;
	/**
	 * Stored apart from the nested original object. setOriginal does not update it, so whoever
	 * fills the object must keep the two in step.
	 */
	private int original_id;
	private int top_id;
	private int type;
	private int is_live;
	private int r_count;
	private int up_count;
	private int comment_count;
	private int praised;
	/**
	 * May be null. The helpers below allow for that, but getOriginal returns the raw reference.
	 */
	private Original original;
	private int focus_user_state;

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOriginal_id() {
		return original_id;
	}

	public void setOriginal_id(int original_id) {
		this.original_id = original_id;
	}

	public int getTop_id() {
		return top_id;
	}

	public void setTop_id(int top_id) {
		this.top_id = top_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getR_count() {
		return r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public Original getOriginal() {
		return original;
	}

	public void setOriginal(Original original) {
		this.original = original;
	}

	/**
	 * Returns "" when original is null, otherwise whatever original.getTitle() returns, without
	 * replacing a null result. The next three helpers follow the same pattern for image URL, nick
	 * and duration.
	 */
	public String getOriginalTitle() {
		return original != null ? original.getTitle() : "";
	}

	public String getOriginalImageUrl() {
		return original != null ? original.getImage_url() : "";
	}

	public String getOriginalNick() {
		return original != null ? original.getNick() : "";
	}

	public String getOriginalDuration() {
		return original != null ? original.getDuration() : "";
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	@Override
	public String toString() {
		// Appends original directly, so its own toString output, or "null", is nested in the
		// result.
		return "ReprintDetail [add_time=" + add_time + ", content=" + content
				+ ", id=" + id + ", original_id=" + original_id + ", top_id="
				+ top_id + ", type=" + type + ", head_image_url="
				+ head_image_url + ", nick=" + nick + ", sex=" + sex
				+ ", uid=" + uid + ", is_live=" + is_live + ", r_count="
				+ r_count + ", up_count=" + up_count + ", comment_count="
				+ comment_count + ", praised=" + praised + ", original="
				+ original + ", focus_user_state=" + focus_user_state + "]";
	}

}
