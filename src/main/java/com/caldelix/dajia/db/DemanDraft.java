/*
 * Holds a demand draft as plain fields with getters and setters: picture path, time, place,
 * prices, content, remarks, contact info, media type, people count and cost. The constructor fills
 * thirteen of the fifteen fields. cat_id and post_uid are not among its arguments and stay 0 until
 * their setters are called. People count, cost and both prices are strings and are never parsed
 * here, so any validation belongs to callers.
 */
package com.caldelix.dajia.db;

public class DemanDraft {
	
	 /**
     * 图片路径
     */
    private String pic_url;
    
    /**
     * 时间
     */
    private String time;
    
    /**
     * 城市
     */
    private int area_id;
    /**
     * City name as text, kept next to the numeric area_id. Nothing in this class keeps the two in
     * step.
     */
    private String city;
    /**
     * 类型
     */
    private int cat_id;
    
    /**
     * 人数限制
     */
    private String peopleNum;
    /**
     * 费用
     */
    private String cost;
    
    /**
     * 详细内容
     */
    private String content;
    
    /**
     * 详细地址
     */
    private String place_address;
    
    /**
     * 彩礼
     */
    private String original_price;
    
    /**
     * 备注
     */
    private String remarks;
    
    /**
     * 联系方式
     */
    private String contact_info;
    
	/**
	 * 专属彩礼
	 */
	private String favourable_price;

	/**
	 * 媒体类型
	 */ 
    private int media_type;
    
    /**
     * 用户id
     */
    private int post_uid;
    
    
    /**
     * Argument order does not follow field order. The picture path comes first, favourable_price
     * comes before original_price, and area_id and media_type come before peopleNum and cost.
     * Positional callers must match this exact sequence, because same-typed strings would silently
     * land in the wrong fields.
     */
    public DemanDraft(String bitmapPathTheme, String time2,
    		 String city2, String place_address, String favourable_price,
			String original_price, String content, String remarks,
			String contact_info, int area_id,int media_type,String peopleNum,String cost) {
		time = time2;
		city = city2;
		this.place_address = place_address;
		this.favourable_price = favourable_price;
		this.pic_url = bitmapPathTheme;
		this.original_price = original_price;
		this.content = content;
		this.remarks = remarks;
		this.contact_info = contact_info;
		this.area_id = area_id;
		this.media_type = media_type;
		this.peopleNum = peopleNum;
		this.cost = cost;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Returns 0 unless setPost_uid has been called, because the constructor does not set this
	 * field.
	 */
	public int getPost_uid() {
		return post_uid;
	}


	public void setPost_uid(int post_uid) {
		this.post_uid = post_uid;
	}


	/**
	 * Returns 0 unless setCat_id has been called, because the constructor takes no category
	 * argument.
	 */
	public int getCat_id() {
		return cat_id;
	}


	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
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

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}


}
