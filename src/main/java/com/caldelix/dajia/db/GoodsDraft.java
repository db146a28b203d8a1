/*
 * Holds a goods draft as plain fields with getters and setters, mostly filled by a nine-argument
 * constructor. Price and stock quantity arrive and stay as unparsed strings, so numeric checks
 * belong to callers.
 */
package com.caldelix.dajia.db;

public class GoodsDraft {
	
    /**
     * 图片路径
     */
    private String preview_pic_url;
    
    /**
     * 标题
     */
    private String title;
    
    /**
     * 城市
     */
    private String city;
    
    /**
     * 类型
     */
    private int cat_id;
    
    /**
     * 剩余数量
     */
    private String stock_qty;
    
    /**
     * 详细内容
     */
    private String goods_desc;
    
    /**
     * 费用
     */
    private String sale_price;
    
	/**
	 * 备注
	 */
	private String remark;

    
    /**
     * 地区id 
     */
    private int area_id;
    
    /**
     * 用户id
     */
    private int post_uid;
    
    /**
     * Numeric city id, paired with the city name. It is separate from area_id, which only its own
     * setter fills.
     */
    private int mCityid;

    /**
     * Maps arguments to differently named fields: mGoodsId to cat_id, price to sale_price, detail
     * to goods_desc, remark2 to remark, num to stock_qty and mCityId to mCityid. area_id and
     * post_uid are not set here and stay 0.
     */
    public GoodsDraft(int mGoodsId, String mBitmapPathTheme, String title2,
    		 String city, String price,
			String detail, String remark2, String num,int mCityId) {
    	title = title2;
    	this.city = city;
    	cat_id = mGoodsId;
    	sale_price = price;
    	goods_desc = detail;
    	remark = remark2;
    	stock_qty = num;
		this.preview_pic_url = mBitmapPathTheme;
		mCityid = mCityId;
	}

	public int getmCityid() {
		return mCityid;
	}

	public void setmCityid(int mCityid) {
		this.mCityid = mCityid;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	/**
	 * Returns 0 until setPost_uid has been called.
	 */
	public int getPost_uid() {
		return post_uid;
	}

	public void setPost_uid(int post_uid) {
		this.post_uid = post_uid;
	}

	/**
	 * Returns 0 until setArea_id has been called.
	 */
	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getStock_qty() {
		return stock_qty;
	}

	public void setStock_qty(String stock_qty) {
		this.stock_qty = stock_qty;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPreview_pic_url() {
		return preview_pic_url;
	}

	public void setPreview_pic_url(String preview_pic_url) {
		this.preview_pic_url = preview_pic_url;
	}

	

}
