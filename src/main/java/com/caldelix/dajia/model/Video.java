/*
 * Holds video, author, counter and per-viewer flag fields as mutable, serializable state. Most
 * accessors store and return values unchanged, but three getters add fallbacks. The two reprint
 * counters stand in for each other when one is zero, and getVideo_nick falls back to nick when
 * video_nick is empty. getType and setType read and write party_video_type under a different name.
 */
package com.caldelix.dajia.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Video implements Serializable {
	/**
	 * Keep this value unchanged so that instances serialized earlier still deserialize after
	 * compatible changes such as added fields.
	 */
	private static final long serialVersionUID = 5379765201992813897L;

	private int cid;
	private long add_time;
	private String head_image_url;
	private String image_url;
	/**
	 * A String here, while PlayMate stores a field of the same name as an int.
	 */
	private String video_uid;
	private String video_nick;
	private String video_url;
	private int vid;
	private String duration;
	private String nick;
	private int is_live;
	private int sex;
	private String title;
	private int uid;
	private int rid;
	private String content;
	/**
	 * r_count and reprint_count may both be filled, and the getters below treat 0 in either one as
	 * unset.
	 */
	private int r_count;
	private int reprint_count;
	private int up_count;
	private int comment_count;

	private int focus_user_state;// 是否已关注该用户
	private int praised;// 是否已赞
	private int party_video_type;// 视频类型

	private int click_num;

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getR_count() {
		// Returns r_count unless it is 0, in which case it returns reprint_count. With r_count=0
		// and reprint_count=5 it returns 5; with r_count=3 and reprint_count=5 it returns 3; with
		// both at 0 it returns 0. A real count of 0 cannot be told apart from an unset one.
		return r_count == 0 ? reprint_count : r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public int getReprint_count() {
		// Mirrors getR_count with the fields swapped: reprint_count=5 and r_count=3 gives 5, and
		// reprint_count=0 and r_count=3 gives 3.
		return reprint_count == 0 ? r_count : reprint_count;
	}

	public void setReprint_count(int reprint_count) {
		this.reprint_count = reprint_count;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getVideo_uid() {
		return video_uid;
	}

	public void setVideo_uid(String video_uid) {
		this.video_uid = video_uid;
	}

	public String getVideo_nick() {
		// TextUtils.isEmpty is true for null and for a zero-length string, so either one makes
		// this return nick. A video_nick made of spaces is returned as is.
		return TextUtils.isEmpty(video_nick) ? nick : video_nick;
	}

	public void setVideo_nick(String video_nick) {
		this.video_nick = video_nick;
	}

	/**
	 * The accessor name differs from the field, so code that calls getType or setType reaches
	 * party_video_type.
	 */
	public int getType() {
		return party_video_type;
	}

	public void setType(int type) {
		this.party_video_type = type;
	}

	@Override
	public String toString() {
		// Prints raw fields, so r_count and video_nick here can differ from what their getters
		// return. reprint_count, party_video_type and click_num are left out.
		return "Video [cid=" + cid + ", add_time=" + add_time
				+ ", head_image_url=" + head_image_url + ", image_url="
				+ image_url + ", video_uid=" + video_uid + ", video_nick="
				+ video_nick + ", video_url=" + video_url + ", vid=" + vid
				+ ", duration=" + duration + ", nick=" + nick + ", is_live="
				+ is_live + ", sex=" + sex + ", title=" + title + ", uid="
				+ uid + ", rid=" + rid + ", content=" + content + ", r_count="
				+ r_count + ", up_count=" + up_count + ", comment_count="
				+ comment_count + ", focus_user_state=" + focus_user_state
				+ ", praised=" + praised + "]";
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

}
