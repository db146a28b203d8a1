/*
 * Describes a live room: anchor, category and video ids, a name, a description, an orientation
 * code and a category name.
 */
package com.caldelix.dajia.model;

/**
 * 直播间; orientation 80 portrait, 3 landscape.
 */
public class AnchorHouse {
	private int anchor_id;
	private int cid;
	private int vid;
	/**
	 * The string fields start empty rather than null, so getters return "" until something else is
	 * set.
	 */
	private String name = "";
	private String description = "";
	private int orientation;
	/**
	 * Only read here; the class has no setter for it.
	 */
	private String cat_name = "";

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getCat_name() {
		return cat_name;
	}
}
