/*
 * Carries one listing as plain fields with a getter and setter for each; the nine-argument
 * constructor is the only one, so every instance starts from it and later changes go through the
 * setters.
 */
package com.caldelix.dajia.model;

/**
 * 某种货品的商品
 */
public class Goods {
  
	/**
	 * Only set through setGoods_id; no constructor argument reaches this field.
	 */
	private int goods_id;
	private String preview_pic_url;
	private int post_uid;
	private int area_id;
	private String title;
	/**
	 * Price and stock quantity are strings, so neither is parsed, checked for being a number or
	 * rounded here.
	 */
	private String sale_price;
	private String stock_qty;
	private String goods_desc;
	private String remark;
	private int cat_id;
	private String cat_name;
	private int parent_cid;

	/**
	 * The first argument is stored in cat_id, not goods_id, so goods_id, cat_name and parent_cid
	 * stay 0 or null until their setters run; for example new Goods(5, ...) gives getCat_id() 5
	 * and getGoods_id() 0.
	 */
	public Goods(int mGoodsId, int uid, String goodsTitle,
			String mBitmapPathTheme, String mDetails, String mCostGoods,
			String eTgoodNum, int mCityId, String mRemark) {
		cat_id=mGoodsId;
		post_uid=uid;
		title=goodsTitle;
		preview_pic_url=mBitmapPathTheme;
		goods_desc=mDetails;
		sale_price=mCostGoods;
		stock_qty=eTgoodNum;
		area_id=mCityId;
		remark=mRemark;
	}
	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getPreview_pic_url() {
		return preview_pic_url;
	}

	public void setPreview_pic_url(String preview_pic_url) {
		this.preview_pic_url = preview_pic_url;
	}

	public int getPost_uid() {
		return post_uid;
	}

	public void setPost_uid(int post_uid) {
		this.post_uid = post_uid;
	}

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

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public int getParent_cid() {
		return parent_cid;
	}

	public void setParent_cid(int parent_cid) {
		this.parent_cid = parent_cid;
	}

	
}
