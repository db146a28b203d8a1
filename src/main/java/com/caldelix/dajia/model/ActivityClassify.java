/*
 * Serializable bean describing one activity category: id, name, icon, info text, status, cat_type
 * and four int is_ flags, each field with a plain getter and setter, plus a short toString.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class ActivityClassify implements Serializable{

	/**
	 * Fixed at 1L, so serialized copies stay compatible only while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private int cat_id ;
	private String cat_name ;
	private String icon_url ;
    private String cat_info ;	
	private int status ;     
	
	private int is_goods ;
	private int is_person;
	private int is_organization;
	private int is_merchant;
	private int cat_type;
	

	public int getCat_type() {
		return cat_type;
	}
	public void setCat_type(int cat_type) {
		this.cat_type = cat_type;
	}
	public int getIs_goods() {
		return is_goods;
	}
	public void setIs_goods(int is_goods) {
		this.is_goods = is_goods;
	}
	public int getIs_person() {
		return is_person;
	}
	public void setIs_person(int is_person) {
		this.is_person = is_person;
	}
	public int getIs_organization() {
		return is_organization;
	}
	public void setIs_organization(int is_organization) {
		this.is_organization = is_organization;
	}
	public int getIs_merchant() {
		return is_merchant;
	}
	/**
	 * The parameter is named is_business, but the value is stored in is_merchant.
	 */
	public void setIs_merchant(int is_business) {
		this.is_merchant = is_business;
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
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getCat_info() {
		return cat_info;
	}
	public void setCat_info(String cat_info) {
		this.cat_info = cat_info;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Omits the four is_ flags and cat_type, and labels the output Activity, not ActivityClassify.
	 */
	@Override
	public String toString() {
		return "Activity [cat_id=" + cat_id + ", cat_name=" + cat_name +  ", icon_url=" + icon_url
				+ ", cat_info=" + cat_info  +  ",status=" + status+ "]";
	}
}
