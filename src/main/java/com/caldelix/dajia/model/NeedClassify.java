/*
 * Describes one group option with an id, a name and three int flags, each set on its own with no
 * check that any of them is non-zero.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

/**
 * 发布活动中的分组的活动详情
 * 
 */
public class NeedClassify implements Serializable {
	/**
	 * Fixed version, so adding a field keeps older serialized objects readable with the new field
	 * at 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private int cat_id;
	private String cat_name;
	private int is_merchant;
	private int is_person;// 是否允许个人用户参与该组
	private int is_organization;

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

	public int getIs_merchant() {
		return is_merchant;
	}

	public void setIs_merchant(int is_merchant) {
		this.is_merchant = is_merchant;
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

}
