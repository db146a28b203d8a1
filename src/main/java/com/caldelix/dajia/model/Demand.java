/*
 * Serializable bean for one demand post: category, poster, type, media, prices, place, times,
 * budget, contact and status. The sixteen-argument constructor fills the fields a new post needs
 * and parses the people count through parsePersonNum. DemandSynchysis calls the same method, so
 * both classes treat that text the same way. Setters then complete the rest, such as demand_id and
 * status.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class Demand implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int demand_id;
	private int post_uid;
	private int cat_id;
	private int demand_type;
	private int media_type;
	private String pic_url;
	private String video_url;
	private String place_address;
	private String content;
	/**
	 * Prices and budget are kept as text, so no arithmetic or format check happens in this class.
	 */
	private String original_price;
	private String favourable_price;
	private int has_person_num;
	/**
	 * start_gmt and end_gmt are long, yet each has two setters, one taking long and one taking
	 * int. An int argument such as 5 resolves to the int overload and is widened, and a long
	 * argument resolves to the long overload; both store the same field.
	 */
	private long start_gmt;
	private long end_gmt;
	private String budget_fee;
	private String remarks;
	private String contact_info;
	/**
	 * Unlike start_gmt and end_gmt, this is an int with int-only accessors.
	 */
	private int created_gmt;
	/**
	 * Status is text here, while Active and ActivityClassify keep status as an int.
	 */
	private String status;
	private int area_id ;

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public int getDemand_id() {
		return demand_id;
	}

	public void setDemand_id(int demand_id) {
		this.demand_id = demand_id;
	}

	public void setStart_gmt(long start_gmt) {
		this.start_gmt = start_gmt;
	}

	public void setEnd_gmt(long end_gmt) {
		this.end_gmt = end_gmt;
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
	 * Parameters map onto differently named fields: mCost to budget_fee, mPhone to contact_info,
	 * mDetails to content, mRemark to remarks, mBitmapPathTheme to pic_url, mPeopleNum to
	 * has_person_num (0 if not a number). demand_id, video_url, created_gmt and status are not
	 * assigned and keep 0 or null.
	 */
	public Demand(int mCatId, int uid, int demandType, String originalPrice,
			String favourablePrice, String mPeopleNum, String mRemark,
			String mPhone, long mStartData, long mEndData, String mPlace,
			String mDetails, String mCost, int area_id, int mediaType,String mBitmapPathTheme) {
		this.cat_id = mCatId;
		this.post_uid = uid;
		this.demand_type = demandType;
		this.original_price = originalPrice;
		this.favourable_price = favourablePrice;
		this.start_gmt = mStartData;
		this.end_gmt= mEndData;
		this.place_address = mPlace;
		this.area_id = area_id;
		this.media_type = mediaType;
		this.pic_url = mBitmapPathTheme;
		this.budget_fee =mCost;
		this.content = mDetails;
		this.contact_info= mPhone;
		this.remarks= mRemark;
		// Runs last; a bad count never throws from the constructor, because parsePersonNum maps
		// failures to 0.
		this.has_person_num = parsePersonNum(mPeopleNum);
		
	}

	/**
	 * Package-private and static so DemandSynchysis in the same package can reuse it. It trims
	 * first, so " 12 " gives 12, and "-3" gives -3 because signs are accepted. Text that is not a
	 * whole number, such as "2.5" or "abc", blank text, or a value past Integer.MAX_VALUE such as
	 * "3000000000" makes parseInt throw, and the method returns 0.
	 */
	static int parsePersonNum(String s) {
		// Null is handled before trim, which would otherwise throw a NullPointerException.
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
