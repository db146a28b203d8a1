/*
 * Holds one user's account and profile: login name, password and third-party type and openid, then
 * nick, sex, avatar, birthday, signature, region ids, interests, card and follow figures. It is
 * Serializable, so a whole User can be put into an Intent or Bundle. Most fields come in getter
 * and setter pairs, and the class holds no logic beyond them.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户. String fields default to "" because Volley cannot send a null form value.
 */
public class User implements Serializable {
	/**
	 * Kept fixed so that serialized users stay readable after fields change; a different value
	 * makes copies serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * uid and every other int field start at 0, so a 0 cannot be told apart from a value that was
	 * never set.
	 */
	private int uid;
	private String username = "";
	private String userpwd = "";
	private String type = "";
	private String openid = "";
	private String nick = "";
	private int sex;
	private String head_image_url = "";
	private int nature;
	private long birthday;
	private String signature = "";
	private int province;
	private int city;
	private int area;
	private int user_type;
	private int area_id;
	private String type_cids = "";
	private int is_register;
	/**
	 * No initial value and no setter, so it is null until filled some other way.
	 */
	private List<Game> interests;
	private int anchor_id;
	private int has_bussiness_card;
	/**
	 * Like v_count and new_focus, this field has a getter but no setter in this class.
	 */
	private String need_update_info = "";
	private String h5_home_url = "";
	private int f_count;
	private int v_count;
	private int focus_user_state;
	private int new_focus;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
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

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getType_cids() {
		return type_cids;
	}

	public void setType_cids(String type_cids) {
		this.type_cids = type_cids;
	}

	public int getIs_register() {
		return is_register;
	}

	public void setIs_register(int is_register) {
		this.is_register = is_register;
	}

	/**
	 * Returns the stored list itself, so a caller that edits it changes this user; it is null when
	 * never filled.
	 */
	public List<Game> getInterests() {
		return interests;
	}

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getHas_bussiness_card() {
		return has_bussiness_card;
	}

	public void setHas_bussiness_card(int has_bussiness_card) {
		this.has_bussiness_card = has_bussiness_card;
	}

	public String getNeed_update_info() {
		return need_update_info;
	}

	public String getH5_home_url() {
		return h5_home_url;
	}

	public void setH5_home_url(String h5_home_url) {
		this.h5_home_url = h5_home_url;
	}

	public int getF_count() {
		return f_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public int getV_count() {
		return v_count;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getNew_focus() {
		return new_focus;
	}
}
