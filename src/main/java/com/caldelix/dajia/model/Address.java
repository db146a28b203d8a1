/*
 * A node in an area tree: each Address carries its id, level and name, points to its parent by
 * parent_aid and holds its children in childs, which stays null until setChilds is called.
 */
package com.caldelix.dajia.model;

import java.util.List;

public class Address  {
	private int parent_aid;
	private int area_id;
	private int area_level;
	private String area_name;
	private List<Address> childs;
	
	public List<Address> getChilds() {
		return childs;
	}

	public void setChilds(List<Address> childs) {
		this.childs = childs;
	}

	public int getArea_level() {
		return area_level;
	}

	public void setArea_level(int area_level) {
		this.area_level = area_level;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	/**
	 * Accessor pair for area_name, exposed under the bean name rea_name.
	 */
	public String getRea_name() {
		return area_name;
	}

	public void setRea_name(String rea_name) {
		this.area_name = rea_name;
	}

	public int getParent_aid() {
		return parent_aid;
	}

	public void setParent_aid(int parent_aid) {
		this.parent_aid = parent_aid;
	}

	

}
