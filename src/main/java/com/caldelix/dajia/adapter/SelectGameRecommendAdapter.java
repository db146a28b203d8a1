/*
 * Shows game category names as tip items in the same search_tips_item layout as the hot-keyword
 * list, but without a random background. changeData replaces the list and refreshes, and getView
 * inflates a new row for each call.
 */
package com.caldelix.dajia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Game;

import java.util.ArrayList;

public class SelectGameRecommendAdapter extends BaseAdapter {
	private ArrayList<Game> list;

	public SelectGameRecommendAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Game getItem(int position) {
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
	public void changeData(ArrayList<Game> list) {
		// Keeps the caller's list reference; null is allowed and gives zero rows.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		viewHolder = new ViewHolder();
		// A new view is inflated on every call instead of reusing convertView.
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_tips_item, null);
		viewHolder.mTextView = (TextView) convertView
				.findViewById(R.id.tips_text);
		viewHolder.mTextView.setText(getItem(position)
				.getCat_name());
		return convertView;
	}

	public static class ViewHolder {
		private TextView mTextView;

	}
}
