/*
 * Holds one news feed entry as plain fields: the act_* and original_* fields of Info plus place,
 * party time, preview image, title and hot_num. It is a separate class, not a subclass, so code
 * written for Info cannot take a News. Every method is a plain getter or setter with no
 * validation.
 */
package com.caldelix.dajia.model;

/**
 * Not Serializable and without toString, equals or hashCode, so instances compare by identity and
 * print as the default class name and hash code.
 */
public class News {

	private int id;
	/**
	 * Add times are longs kept exactly as given; no time zone is applied.
	 */
	private long act_add_time;
	private int original_id;
	private int status;
	private String original_nick;
	private int  act_type;
	/**
	 * place_city and place_address are separate strings; neither setter touches the other.
	 */
	private String place_city;
	private String act_msg;
	private String original_content;
	/**
	 * Type and status codes are plain ints; this class assigns no meaning to any value.
	 */
	private int  original_type;
	private int act_uid;
	private long  original_add_time;
	private String original_image_url;
	private int act_sex;
	private String place_address;
	private int  act_id;//取消关注的主题的id(可能是用户、主题或者游戏)
	private String act_content;
	private String act_image_url;
	private String act_nick;
	private	String preview_pic_url;		
	/**
	 * Party times are longs stored as set, with no unit conversion and no check that the end
	 * follows the begin.
	 */
	private	long party_begin_gmt;
	private long party_end_gmt;
	
	private String title;
    /**
     * Defaults to 0 when never set, which reads the same as a real count of 0.
     */
    private int hot_num;
    
	
	public String getPlace_city() {
		return place_city;
	}
	public void setPlace_city(String place_city) {
		this.place_city = place_city;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAct_msg() {
		return act_msg;
	}
	public void setAct_msg(String act_msg) {
		this.act_msg = act_msg;
	}
	public String getAct_nick() {
		return act_nick;
	}
	public void setAct_nick(String act_nick) {
		this.act_nick = act_nick;
	}
	public int getAct_uid() {
		return act_uid;
	}
	public void setAct_uid(int act_uid) {
		this.act_uid = act_uid;
	}
	public String getAct_image_url() {
		return act_image_url;
	}
	public void setAct_image_url(String act_image_url) {
		this.act_image_url = act_image_url;
	}
	public int getAct_sex() {
		return act_sex;
	}
	public void setAct_sex(int act_sex) {
		this.act_sex = act_sex;
	}
	public String getAct_content() {
		return act_content;
	}
	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}
	public long getAct_add_time() {
		return act_add_time;
	}
	public void setAct_add_time(long act_add_time) {
		this.act_add_time = act_add_time;
	}
	public int getAct_type() {
		return act_type;
	}
	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}
	public int getAct_id() {
		return act_id;
	}
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}
	public int getOriginal_type() {
		return original_type;
	}
	public void setOriginal_type(int original_type) {
		this.original_type = original_type;
	}
	public int getOriginal_id() {
		return original_id;
	}
	public void setOriginal_id(int original_id) {
		this.original_id = original_id;
	}
	public String getOriginal_nick() {
		return original_nick;
	}
	public void setOriginal_nick(String original_nick) {
		this.original_nick = original_nick;
	}
	public String getOriginal_content() {
		return original_content;
	}
	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}
	public long getOriginal_add_time() {
		return original_add_time;
	}
	public void setOriginal_add_time(long original_add_time) {
		this.original_add_time = original_add_time;
	}
	public String getOriginal_image_url() {
		return original_image_url;
	}
	public void setOriginal_image_url(String original_image_url) {
		this.original_image_url = original_image_url;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPreview_pic_url() {
		return preview_pic_url;
	}
	/**
	 * preview_pic_url is independent of act_image_url and original_image_url; none is filled from
	 * another.
	 */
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
	public String getTitle() {
		return title;
	}
	/**
	 * Title is stored as given; null and empty strings are both accepted.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public int getHot_num() {
		return hot_num;
	}
	public void setHot_num(int hot_num) {
		this.hot_num = hot_num;
	}
	
	
	
	
	
}
