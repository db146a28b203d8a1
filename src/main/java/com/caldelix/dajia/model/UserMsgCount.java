/*
 * Holds two int counters, count and focus_count, both 0 until set, with plain accessors and a
 * toString that shows both.
 */
package com.caldelix.dajia.model;

public class UserMsgCount {

	private int count;
	private int focus_count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(int focus_count) {
		this.focus_count = focus_count;
	}

	@Override
	public String toString() {
		return "UserMsgCount [count=" + count + ", focus_count=" + focus_count
				+ "]";
	}

}
