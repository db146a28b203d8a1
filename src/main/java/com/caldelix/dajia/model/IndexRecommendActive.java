/*
 * Groups recommended activities under one category id and name for the home page; every field is
 * read-only here.
 */
package com.caldelix.dajia.model;

import java.util.ArrayList;

/**
 * 首页推荐活动分组
 */
public class IndexRecommendActive {
	private int cat_id;
	private String cat_name = "";
	/**
	 * Unlike cat_name it has no initial value, so getParty_list returns null until the list is
	 * filled.
	 */
	private ArrayList<Active> party_list;

	public int getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public ArrayList<Active> getParty_list() {
		return party_list;
	}

	@Override
	public String toString() {
		return "IndexRecommendActive [cat_id=" + cat_id + ", cat_name=" + cat_name + ", party_list=" + party_list + "]";
	}
}
