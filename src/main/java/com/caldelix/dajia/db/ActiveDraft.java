/*
 * Holds an activity draft as plain values, filled by the thirteen-argument constructor and then
 * read or changed through getters and setters. Times, fee and person limit are stored as unparsed
 * strings, so any format or range checks must happen where values are produced or consumed. Only
 * cityId and check_phone are ints.
 */
package com.caldelix.dajia.db;

public class ActiveDraft {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * Numeric city id, kept next to the place_city name. Nothing in this class checks that the two
	 * agree.
	 */
	private int cityId;
	/**
	 * 图片路径
	 */
	private String preview_pic_url;
	
	/**
	 *详细地址
	 */
	private String place_address;
	
	/**
	 *时间
	 */
	private String startT;
	
	/**
	 * Raw text, like startT. It is not parsed and not checked for order against startT or endT.
	 */
	private String joinT;

	private String endT;
	
	/**
	 *所在城市
	 */
	private String place_city;
	
	/**
	 * 活动内容
	 */
	private String content;
	
	/**
	 * 费用
	 */
	private String total_fee;
	
	/**
	 * 人数限制
	 */
	private String person_limit;
	
	/**
	 * 手机保护
	 */
	private int check_phone;

	/**
	 * Second title string, passed last to the constructor and kept separate from title.
	 */
	private String title2;
	
	/**
	 * Argument order differs from field order: check_phone comes before person_limit, and endT
	 * comes before joinT. Positional callers must therefore pass the three time strings as start,
	 * end, then join, or the times end up swapped.
	 */
	public ActiveDraft(String title, String preview_pic_url,String place_address,String place_city,
			String content,String total_fee,int check_phone,String person_limit,String startT,String endT,String joinT,int cityId,String title2) {
		this.title = title;
		this.preview_pic_url = preview_pic_url;
		this.place_address = place_address;
		this.place_city = place_city;
		this.content = content;
		this.total_fee = total_fee;
		this.check_phone = check_phone;
		this.person_limit = person_limit;
		this.startT = startT;
		this.endT = endT;
		this.joinT = joinT;
		this.cityId = cityId;
		this.title2 = title2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getJoinT() {
		return joinT;
	}

	public void setJoinT(String joinT) {
		this.joinT = joinT;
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

	public String getPlace_address() {
		return place_address;
	}

	public void setPlace_address(String place_address) {
		this.place_address = place_address;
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

	public int getCheck_phone() {
		return check_phone;
	}

	public void setCheck_phone(int check_phone) {
		this.check_phone = check_phone;
	}

	public String getPerson_limit() {
		return person_limit;
	}

	public void setPerson_limit(String person_limit) {
		this.person_limit = person_limit;
	}

	public String getStartT() {
		return startT;
	}

	public void setStartT(String startT) {
		this.startT = startT;
	}

	public String getEndT() {
		return endT;
	}

	public void setEndT(String endT) {
		this.endT = endT;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
}
