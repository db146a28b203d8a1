/*
 * Shows hot search keywords as tip items, with each row's background drawable set to a random
 * level. changeData swaps in a new list and refreshes, and getView inflates a new row on every
 * call, so the random level is chosen again each time a row is bound.
 */
package com.caldelix.dajia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.HotSreachKey;

import java.util.ArrayList;
import java.util.Random;

public class SearchHotKeyAdapter extends BaseAdapter {
	private ArrayList<HotSreachKey> list;

	public SearchHotKeyAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HotSreachKey getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 通过数据来刷新adapter
	 * 
	 * @param list
	 */
	public void changeData(ArrayList<HotSreachKey> list) {
		// Keeps the caller's list reference; null is allowed and gives zero rows.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		viewHolder = new ViewHolder();
		Random rand = new Random();
		// convertView is ignored and a fresh view is inflated each time, so no holder is stored as
		// a tag.
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_tips_item, null);
		viewHolder.mTextView = (TextView) convertView
				.findViewById(R.id.tips_text);
		// nextInt(5) yields 0 to 4, so the background level is one of those five values, for
		// example 3.
		viewHolder.mTextView.getBackground().setLevel(Math.round(rand.nextInt(5)));
		viewHolder.mTextView.setText(getItem(position)
				.getKeyword());
		return convertView;
	}

	public static class ViewHolder {
		private TextView mTextView;

	}
}
