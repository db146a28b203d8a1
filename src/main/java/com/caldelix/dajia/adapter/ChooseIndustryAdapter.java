/*
 * Shows industries (Game items) either as a plain single-choice list or as checkable rows. In
 * single mode the rows get no click listener, so selection is left to the list's own item click.
 * In multiple mode a row click toggles that item's cid in a shared checked set, and getResult()
 * returns the items whose cid is in that set. setExistsData seeds the set from a previous choice,
 * so it can be called before or after setData.
 */
package com.caldelix.dajia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.caldelix.dajia.model.Game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 行业选择：单选时由列表点击返回；多选时点击行切换勾选，getResult()取结果
 */
public class ChooseIndustryAdapter extends BaseAdapter {

	private ArrayList<Game> mData;
	private ArrayList<Game> mExistsData;
	private boolean mRadio;
	/**
	 * Holds cids rather than positions, so ticks still match the right rows after setData replaces
	 * or reorders the list.
	 */
	private final Set<Integer> mChecked = new HashSet<Integer>();

	private final View.OnClickListener mOnRowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckedTextView row = (CheckedTextView) v;
			int cid = getItem((Integer) row.getTag()).getCid();
			// Set.remove returns false when the cid was absent, so one click turns a tick off and
			// the next turns it back on.
			if (!mChecked.remove(cid)) {
				mChecked.add(cid);
			}
			// Redraws only the clicked row from the set instead of notifying the whole list.
			row.setChecked(mChecked.contains(cid));
		}
	};

	public void setRadio(boolean radio) {
		mRadio = radio;
	}

	/** 已选中的行业，按cid匹配 */
	public void setExistsData(ArrayList<Game> existsData) {
		mExistsData = existsData;
		mChecked.clear();
		if (existsData != null) {
			for (Game game : existsData) {
				mChecked.add(game.getCid());
			}
		}
		notifyDataSetChanged();
	}

	public void setData(ArrayList<Game> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/** 选中的行业；列表未加载时为原有选择 */
	public ArrayList<Game> getResult() {
		ArrayList<Game> result = new ArrayList<Game>();
		// Before setData, the result falls back to the earlier choice filtered through the checked
		// set, so an unchanged choice is returned unchanged.
		ArrayList<Game> source = mData != null ? mData : mExistsData;
		if (source != null) {
			for (Game game : source) {
				if (mChecked.contains(game.getCid())) {
					result.add(game);
				}
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Game getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Game game = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(mRadio ? android.R.layout.simple_list_item_1
					: android.R.layout.simple_list_item_multiple_choice, parent, false);
			if (!mRadio) {
				convertView.setOnClickListener(mOnRowClick);
			}
		}
		((TextView) convertView).setText(game.getCat_name());
		if (!mRadio) {
			// The position tag is set on every bind because rows are recycled; the click listener
			// reads it to find the row's current item.
			convertView.setTag(position);
			((CheckedTextView) convertView).setChecked(mChecked.contains(game.getCid()));
		}
		return convertView;
	}
}
