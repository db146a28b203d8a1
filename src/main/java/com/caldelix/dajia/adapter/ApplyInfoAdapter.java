/*
 * Binds a list of strings to rows, one string per row, each shown in the tips_text view of the
 * search_tips_item layout.
 */
package com.caldelix.dajia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.dajia.R;

import java.util.ArrayList;

/**
 * 报名信息项的格子，每格一个文字
 */
public class ApplyInfoAdapter extends BaseAdapter {

	private ArrayList<String> list;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the list as given, not a copy, and redraws; passing null leaves the adapter with zero
	 * rows.
	 */
	public void changeData(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item, null);
		}
		((TextView) convertView.findViewById(R.id.tips_text)).setText(getItem(position));
		return convertView;
	}
}
