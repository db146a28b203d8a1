// Plain stand-in for the Baidu map SDK: what to search for, and in which city (empty means every city).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String city = "";
	String keyword = "";

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/** The stand-in returns every match in one page, so the page number is not used. */
	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}
