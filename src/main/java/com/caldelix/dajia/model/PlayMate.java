/*
 * Holds one record of user, video and party fields (place plus begin and end times) as plain
 * mutable fields, with one getter and one setter per field. Nothing here validates or derives
 * values. Each setter stores its argument as given, and each getter returns it unchanged, so unset
 * ints and longs read 0 and unset strings read null. Instances can be passed whole through Java
 * serialization, and toString builds a readable dump for logging.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class PlayMate implements Serializable {

	/**
	 * Fixed at 1L. Instances serialized earlier stay readable only while this value matches, so
	 * leave it as is unless older stored forms must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Field names keep their underscores and each accessor pair copies the name exactly
	 * (head_image_url to getHead_image_url and setHead_image_url), so renaming a field means
	 * renaming both of its accessors to keep them matched.
	 */
	private int uid;
	private String nick;
	private String signature;
	private String head_image_url;
	private String image_url;
	private int sex;
	private String title;
	private String content;
	private String duration;
	private String video_url;
	private int is_live;
	private int vid;
	private int rid;
	/**
	 * Held as a long; no unit or zone is applied here, so readers decide how to interpret it.
	 */
	private long add_time;
	private int up_count;
	private int comment_count;
	private int praised;
	private int r_count;
	/**
	 * An int here, while Video stores a field of the same name as a String, so values cannot move
	 * between the two classes without conversion.
	 */
	private int video_uid;
	private String video_nick;
	private int focus_user_state;
	private String preview_pic_url;
	private String place_address;
	/**
	 * Begin and end are stored independently, and nothing in this class compares them.
	 */
	private long party_begin_gmt;
	private long party_end_gmt;
	private int hot_num;
	private int click_num;

	public String getPreview_pic_url() {
		return preview_pic_url;
	}

	public void setPreview_pic_url(String preview_pic_url) {
		this.preview_pic_url = preview_pic_url;
	}

	public long getParty_begin_gmt() {
		return party_begin_gmt;
	}

	public void setParty_begin_gmt(long party_begin_gmt) {
		this.party_begin_gmt = party_begin_gmt;
	}

	public long getParty_end_gmt() {
		return party_end_gmt;
	}

	public void setParty_end_gmt(long party_end_gmt) {
		this.party_end_gmt = party_end_gmt;
	}

	public String getPlace_address() {
		return place_address;
	}

	public void setPlace_address(String place_address) {
		this.place_address = place_address;
	}

	public int getHot_num() {
		return hot_num;
	}

	public void setHot_num(int hot_num) {
		this.hot_num = hot_num;
	}

	public int getVideo_uid() {
		return video_uid;
	}

	public void setVideo_uid(int video_uid) {
		this.video_uid = video_uid;
	}

	public String getVideo_nick() {
		return video_nick;
	}

	public void setVideo_nick(String video_nick) {
		this.video_nick = video_nick;
	}

	public String getDuration() {
		return duration;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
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

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getR_count() {
		return r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	@Override
	public String toString() {
		// Lists the fields from uid through focus_user_state only. preview_pic_url, place_address,
		// the two party times, hot_num and click_num do not appear, so a logged instance will not
		// show them.
		return "PlayMate [uid=" + uid + ", nick=" + nick + ", signature="
				+ signature + ", head_image_url=" + head_image_url
				+ ", image_url=" + image_url + ", sex=" + sex + ", title="
				+ title + ", content=" + content + ", duration=" + duration
				+ ", video_url=" + video_url + ", is_live=" + is_live
				+ ", vid=" + vid + ", rid=" + rid + ", add_time=" + add_time
				+ ", up_count=" + up_count + ", comment_count="
				+ comment_count + ", praised=" + praised + ", r_count="
				+ r_count + ", video_uid=" + video_uid + ", video_nick="
				+ video_nick + ", focus_user_state=" + focus_user_state + "]";
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

}
