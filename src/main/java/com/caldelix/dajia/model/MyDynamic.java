/*
 * Holds one feed post as a serializable bean covering several kinds of content: post text and
 * images, activity details, an embedded video with its author, and interaction counters. Every
 * method is a plain getter or setter, so which groups are filled depends only on the caller, and
 * flags such as is_activity, is_live and praised are ints stored without validation.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class MyDynamic implements Serializable{
    /**
     * Fixed at 1, so streams written before a field was added still read back, with that field at
     * 0 or null.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * Post id; nothing here links it to cid, cat_id, party_id or vid, which are each set
	 * separately.
	 */
	private int rid;
	private String image_url;
	private String content;
	private String title;
	/**
	 * Stored exactly as set; no unit or time zone is applied to this or to the party times.
	 */
	private long  add_time;
	private int cat_id;
	private int cid;//动态所属的主题
	
	private int is_activity;//是否是活动动态
	private int check_phone;//是否获取用户手机号(简单报名模式)
	/**
	 * Fee and city are strings, so the fee is never parsed or rounded here.
	 */
	private String total_fee;//费用
	private String place_city;//地址
	/**
	 * The three time limits are not checked against each other, so an end before a begin is kept
	 * as given.
	 */
	private long join_end_gmt;//报名结束
	private long party_begin_gmt;//活动开始
	private long party_end_gmt;//活动结束
	private String description;
	/**
	 * 主题中的视频对象
	 */
	private String head_image_url;
	/**
	 * nick and head_image_url are separate from video_nick; no setter copies one into another.
	 */
	private String nick;
	private String video_url;
	private int is_live;//是否是直播
	/**
	 * video_uid is a String while uid and post_uid are ints, so matching them needs an explicit
	 * conversion.
	 */
	private String video_uid;
	private int sex;
	/**
	 * Duration is text, so no time arithmetic happens here.
	 */
	private String duration;
	private String video_nick;
	private int vid;
	private int post_uid;
	private int uid;
	
	/**
	 * Counters default to 0 and change only through their setters; nothing here increments them or
	 * keeps them in step with each other.
	 */
	private int f_count;
	private int hot_num;	
	private int view_num;
	
	private int join_num;
	/**
	 * Kept as free text; the class neither reads nor splits it.
	 */
	private String lottery;
	private String preview_pic_url;//详情图片
	private int party_id;//活动id
	private int is_joined;
	
	private int status;
	
	private int total_video_num;
	private int focus_game_state;
	private int focus_user_state;

	private int  r_count;//转发数
	private int up_count;
	private int  comment_count;//评论数
	private int praised;//是否赞过
	
	private int click_num;
	public int getParty_id() {
		return party_id;
	}
	public void setParty_id(int party_id) {
		this.party_id = party_id;
	}
	public int getCat_id() {
		return cat_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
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
	public long getJoin_end_gmt() {
		return join_end_gmt;
	}
	public void setJoin_end_gmt(long join_end_gmt) {
		this.join_end_gmt = join_end_gmt;
	}
	public String getPlace_city() {
		return place_city;
	}
	public void setPlace_city(String place_city) {
		this.place_city = place_city;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCheck_phone() {
		return check_phone;
	}
	public void setCheck_phone(int check_phone) {
		this.check_phone = check_phone;
	}
	public int getJoin_num() {
		return join_num;
	}
	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}
	public int getView_num() {
		return view_num;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	public int getHot_num() {
		return hot_num;
	}
	public void setHot_num(int hot_num) {
		this.hot_num = hot_num;
	}
	public int getTotal_video_num() {
		return total_video_num;
	}
	public void setTotal_video_num(int total_video_num) {
		// Independent of video_url and vid; setting either of those does not change this count.
		this.total_video_num = total_video_num;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getLottery() {
		return lottery;
	}
	public void setLottery(String lottery) {
		this.lottery = lottery;
	}
	public int getIs_joined() {
		return is_joined;
	}
	public void setIs_joined(int is_joined) {
		this.is_joined = is_joined;
	}
	public int getIs_activity() {
		return is_activity;
	}
	public void setIs_activity(int is_activity) {
		this.is_activity = is_activity;
	}
	public int getFocus_game_state() {
		return focus_game_state;
	}
	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}
	/**
	 * Returns the field as is, with no fallback to another count.
	 */
	public int getF_count() {
		return f_count;
	}
	public void setF_count(int f_count) {
		this.f_count = f_count;
	}
	public int getPost_uid() {
		return post_uid;
	}
	public void setPost_uid(int post_uid) {
		this.post_uid = post_uid;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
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
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getVideo_uid() {
		return video_uid;
	}
	public void setVideo_uid(String video_uid) {
		this.video_uid = video_uid;
	}
	public String getVideo_nick() {
		return video_nick;
	}
	public void setVideo_nick(String video_nick) {
		this.video_nick = video_nick;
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
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public int getIs_live() {
		return is_live;
	}
	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}
	/**
	 * uid has its own field next to post_uid; neither getter falls back to the other, unlike the
	 * count getters in Game.
	 */
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}
	public int getClick_num() {
		return click_num;
	}
	public void setClick_num(int click_num) {
		this.click_num = click_num;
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
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public int getFocus_user_state() {
		return focus_user_state;
	}
	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}
	public int getPraised() {
		return praised;
	}
	/**
	 * Overwrites the flag only; up_count is not adjusted, so keeping the two consistent is up to
	 * whoever calls both setters.
	 */
	public void setPraised(int praised) {
		this.praised = praised;
	}
	
	
}
