/*
 * Lists Level items by name in a standard one-line text row.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.dajia.model.Level;

import java.util.List;

/**
 * 阶级（身份）选择列表
 */
public class LevelAdapter extends BaseAdapter {

	private Context mContext;
	private List<Level> mList;

	public LevelAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list as it is; null leaves zero rows.
	 */
	public void chageData(List<Level> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Level getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the list's layout
			// params.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
