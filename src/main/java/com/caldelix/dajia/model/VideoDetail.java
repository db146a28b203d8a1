/*
 * Holds one video's data together with its author's profile and counters, stored as mutable fields
 * with one getter and one setter per field. No accessor derives or checks anything, so unset ints
 * read 0 and unset strings read null. The class is Serializable but declares no serialVersionUID,
 * so Java computes one from the class's structure. Adding, removing or retyping fields changes
 * that value, and instances serialized before the change then fail to deserialize.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class VideoDetail implements Serializable {
	/**
	 * Field names keep their underscores and accessor names copy them letter for letter, so a
	 * rename has to change the field and both of its accessors together.
	 */
	private int cid;
	private String head_image_url;
	private String image_url;
	/**
	 * Image and video URLs are held exactly as given, and nothing here checks their form.
	 */
	private String video_url;
	private int vid;
	private String nick;
	private String signature;
	private int sex;
	private String title;
	/**
	 * A long with no unit or zone applied in this class.
	 */
	private long add_time;
	private String android_download_url;
	private int uid;
	private int up_count;
	private int f_count; // 粉丝
	private int sr_count; // 分享
	private int click_num;
	private int video_count; // 视频
	private int r_count; // 转发

	/**
	 * nature, hot_index, praised, comment_count and is_live are plain ints, and nothing here
	 * limits them to particular values.
	 */
	private int nature;
	private int hot_index;
	private int praised;
	private int comment_count;
	private int is_live;
	/**
	 * share_url and cat_name stay null until set; no default string is supplied.
	 */
	private String share_url;
	private int focus_user_state;
	private String cat_name;

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getHot_index() {
		return hot_index;
	}

	public void setHot_index(int hot_index) {
		this.hot_index = hot_index;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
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

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getVideo_count() {
		return video_count;
	}

	public void setVideo_count(int video_count) {
		this.video_count = video_count;
	}

	public int getR_count() {
		return r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getSr_count() {
		return sr_count;
	}

	public void setSr_count(int sr_count) {
		this.sr_count = sr_count;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}

	@Override
	public String toString() {
		// Covers every field except is_live, which has accessors but does not appear in the logged
		// text.
		return "VideoDetail [cid=" + cid + ", head_image_url="
				+ head_image_url + ", image_url=" + image_url + ", video_url="
				+ video_url + ", vid=" + vid + ", nick=" + nick
				+ ", signature=" + signature + ", sex=" + sex + ", title="
				+ title + ", add_time=" + add_time + ", android_download_url="
				+ android_download_url + ", uid=" + uid + ", up_count="
				+ up_count + ", f_count=" + f_count + ", sr_count=" + sr_count
				+ ", click_num=" + click_num + ", video_count=" + video_count
				+ ", r_count=" + r_count + ", nature=" + nature
				+ ", hot_index=" + hot_index + ", praised=" + praised
				+ ", comment_count=" + comment_count + ", share_url="
				+ share_url + ", focus_user_state=" + focus_user_state
				+ ", cat_name=" + cat_name + "]";
	}

	public int getF_count() {
		return f_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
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

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

}
