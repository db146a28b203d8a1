/*
 * Holds one notification entry as plain fields: id and status, an act_* group and an original_*
 * group, each set independently with no rule tying the groups together. Apart from the getters and
 * setters, toString is the only method, joining the fields into one line for logs.
 */
package com.caldelix.dajia.model;

/**
 * Not Serializable, so passing an instance through Java object serialization fails with
 * NotSerializableException.
 */
public class Info {

	/**
	 * No equals or hashCode override, so two Info objects with the same id stay distinct in sets
	 * and maps and compare by identity.
	 */
	private int id;
	/**
	 * This and original_add_time are longs kept exactly as set; no unit or time zone is applied.
	 */
	private long act_add_time;
	private int original_id;
	private int status;
	private String original_nick;
	/**
	 * Type codes, like status and act_sex, are plain ints; this class gives no meaning to any
	 * value.
	 */
	private int  act_type;
	private String act_msg;//回复的消息
	private String original_content;
	private int  original_type;//评论的类型  
	private int act_uid;
	private long  original_add_time;
	private String original_image_url;
	private int act_sex;
	private int  act_id;//取消关注的主题的id(可能是用户、主题或者游戏)
	private String act_content;
	private String act_image_url;
	private String act_nick;
	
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
	@Override
	public String toString() {
		// Lists every field except original_nick, so that value never shows in this output; null
		// strings print as the text null and times as raw numbers.
		return "Info [id=" + id + ", act_msg=" + act_msg + ", act_nick="
				+ act_nick + ", act_uid=" + act_uid + ", act_image_url="
				+ act_image_url + ", act_sex=" + act_sex + ", act_content="
				+ act_content + ", act_add_time=" + act_add_time
				+ ", act_type=" + act_type + ", act_id=" + act_id
				+ ", original_type=" + original_type + ", original_id="
				+ original_id + ", original_content=" + original_content
				+ ", original_add_time=" + original_add_time
				+ ", original_image_url=" + original_image_url + ", status="
				+ status + "]";
	}



	
	
}
