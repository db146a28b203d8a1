/*
 * The contract a wheel uses to read how many items it has and the label of each item.
 */
package com.caldelix.dajia.widget.wheelview.adapter;

/**
 * 滚轮的数据
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
