/*
 * Serves the wheel's item count and labels from a plain array. A null array counts as empty, and a
 * null element shows as an empty label.
 */
package com.caldelix.dajia.widget.wheelview.adapter;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// The index must lie in 0..getItemsCount()-1, because the array is read directly with no
		// range check.
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
