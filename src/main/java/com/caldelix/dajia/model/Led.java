/*
 * Holds one display item pairing an image URL and a caption with a focus_type code and a
 * focus_value string.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class Led implements Serializable{
	/**
	 * Same number as the one in Game; Java checks the version per class, so sharing the value has
	 * no effect.
	 */
	private static final long serialVersionUID = 8165768149689918196L;
	private String photo_url;
	private String desc_text;
	private int focus_type;
	private String focus_value;
	/**
	 * The only constructor, so every Led starts with all four values; the setters can replace them
	 * later.
	 */
	public Led(String photo_url, String desc_text, int focus_type,
			String focus_value) {
		this.photo_url = photo_url;
		this.desc_text = desc_text;
		this.focus_type = focus_type;
		this.focus_value = focus_value;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getDesc_text() {
		return desc_text;
	}
	public void setDesc_text(String desc_text) {
		this.desc_text = desc_text;
	}
	public int getFocus_type() {
		return focus_type;
	}
	public void setFocus_type(int focus_type) {
		this.focus_type = focus_type;
	}
	public String getFocus_value() {
		return focus_value;
	}
	public void setFocus_value(String focus_value) {
		this.focus_value = focus_value;
	}
	

}
