/*
 * Serializable demand record for display: it repeats every Demand field except area_id, adds
 * place_city, and adds category and poster fields (cat_name, focus_user_state, f_count, sex,
 * head_image_url, nick). It is not a subclass of Demand, so a field added to one class must be
 * added to the other by hand. Its constructor mirrors Demand's and calls Demand.parsePersonNum,
 * keeping the people-count parsing identical. The display fields are filled afterwards through
 * setters.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class DemandSynchysis implements Serializable {

	/**
	 * Kept fixed so serialized copies of this class stay readable across field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int demand_id;
	private int post_uid;
	private int cat_id;
	private int demand_type;
	private int media_type;
	private String pic_url;
	private String video_url;
	private String place_address;
	/**
	 * Replaces Demand's numeric area_id with a city name given as text.
	 */
	private String place_city;
	private String content;
	private String original_price;
	private String favourable_price;
	private int has_person_num;
	private long start_gmt;
	private long end_gmt;
	private String budget_fee;
	private String remarks;
	private String contact_info;
	/**
	 * Stored as an int, unlike the long start and end times.
	 */
	private int created_gmt;
	/**
	 * Status is text, matching Demand.
	 */
	private String status;

	/**
	 * The constructor never sets the fields from here on; they start as 0 or null.
	 */
	private String cat_name;
	private int focus_user_state;
	private int f_count;
	private int sex;
	private String head_image_url;
	/**
	 * A plain field here, while Active keeps the poster nickname in post_nick behind getNick.
	 */
	private String nick ;
	

	

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getF_count() {
		return f_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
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

	public int getDemand_id() {
		return demand_id;
	}

	public void setDemand_id(int demand_id) {
		this.demand_id = demand_id;
	}

	/**
	 * The long overload; setStart_gmt(int) further down writes the same field. Java picks the
	 * overload by the argument's static type, so an int literal goes through the int version and
	 * is widened.
	 */
	public void setStart_gmt(long start_gmt) {
		this.start_gmt = start_gmt;
	}

	/**
	 * The same overload pair as start_gmt, with setEnd_gmt(int) further down.
	 */
	public void setEnd_gmt(long end_gmt) {
		this.end_gmt = end_gmt;
	}

	public String getPlace_city() {
		return place_city;
	}

	public void setPlace_city(String place_city) {
		this.place_city = place_city;
	}

	public int getPost_uid() {
		return post_uid;
	}

	public void setPost_uid(int post_uid) {
		this.post_uid = post_uid;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public int getDemand_type() {
		return demand_type;
	}

	public void setDemand_type(int demand_type) {
		this.demand_type = demand_type;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getPlace_address() {
		return place_address;
	}

	public void setPlace_address(String place_address) {
		this.place_address = place_address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getFavourable_price() {
		return favourable_price;
	}

	public void setFavourable_price(String favourable_price) {
		this.favourable_price = favourable_price;
	}

	public int getHas_person_num() {
		return has_person_num;
	}

	public void setHas_person_num(int has_person_num) {
		this.has_person_num = has_person_num;
	}

	public long getStart_gmt() {
		return start_gmt;
	}

	/**
	 * The int overload; the value is widened to long before it is stored, so it never truncates.
	 */
	public void setStart_gmt(int start_gmt) {
		this.start_gmt = start_gmt;
	}

	public long getEnd_gmt() {
		return end_gmt;
	}

	public void setEnd_gmt(int end_gmt) {
		this.end_gmt = end_gmt;
	}

	public String getBudget_fee() {
		return budget_fee;
	}

	public void setBudget_fee(String budget_fee) {
		this.budget_fee = budget_fee;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getContact_info() {
		return contact_info;
	}

	public void setContact_info(String contact_info) {
		this.contact_info = contact_info;
	}

	public int getCreated_gmt() {
		return created_gmt;
	}

	public void setCreated_gmt(int created_gmt) {
		this.created_gmt = created_gmt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Takes mCity where Demand's constructor takes area_id, and stores it in place_city.
	 * Parameters map as in Demand: mCost to budget_fee, mPhone to contact_info, mDetails to
	 * content, mRemark to remarks, mBitmapPathTheme to pic_url, mPeopleNum to has_person_num.
	 * demand_id, video_url, created_gmt, status and all poster display fields keep 0 or null until
	 * their setters run.
	 */
	public DemandSynchysis(int mCatId, int uid, int demandType,
			String originalPrice, String favourablePrice, String mPeopleNum,
			String mRemark, String mPhone, long mStartData, long mEndData,
			String mPlace, String mDetails, String mCost, String mCity, int mediaType,String mBitmapPathTheme) {
		this.cat_id = mCatId;
		this.post_uid = uid;
		this.demand_type = demandType;
		this.original_price = originalPrice;
		this.favourable_price = favourablePrice;
		// Times are taken directly as long, so the int setters are not involved here.
		this.start_gmt = mStartData;
		this.end_gmt= mEndData;
		this.place_address = mPlace;
		this.place_city = mCity;
		this.media_type = mediaType;
		this.pic_url = mBitmapPathTheme;
		this.budget_fee =mCost;
		this.content = mDetails;
		this.contact_info= mPhone;
		this.remarks= mRemark;
		// Relies on parsePersonNum being package-private in Demand, so both classes must stay in
		// the same package, and any change to that parser changes both constructors at once. For
		// example, " 4 " gives 4 and "four" gives 0.
		this.has_person_num = Demand.parsePersonNum(mPeopleNum);
		
	}

}
