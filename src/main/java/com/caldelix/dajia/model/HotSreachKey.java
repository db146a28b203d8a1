/*
 * Holds one hot search keyword, which reads "" until filled.
 */
package com.caldelix.dajia.model;

public class HotSreachKey {
	private String keyword = "";

	public String getKeyword() {
		return keyword;
	}
}
