/*
 * Lists the user's videos as HeadVideoItemView rows, bound from an internal list. changeData
 * replaces the list and addData appends to it, for example for a further page, and both redraw.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.view.HeadVideoItemView;

import java.util.ArrayList;

/**
 * 我的动态列表，每行一个HeadVideoItemView（行的tag为其Video）
 */
public class HeadDynamicAdapter extends FixedHeaderListViewBaseAdapter {

	/**
	 * Owned by the adapter; callers' lists are copied in with addAll, so later changes to them do
	 * not show here.
	 */
	private ArrayList<Video> mList = new ArrayList<Video>();

	public HeadDynamicAdapter(Context context) {
		super(context);
	}

	public void changeData(ArrayList<Video> list) {
		mList.clear();
		addData(list);
	}

	public void addData(ArrayList<Video> list) {
		if (list != null) {
			mList.addAll(list);
		}
		// Redraws even when null was passed, which lets changeData(null) clear the rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the video's vid, not its position.
		return getItem(position).getVid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadVideoItemView itemView = (HeadVideoItemView) convertView;
		if (itemView == null) {
			itemView = new HeadVideoItemView(mContext);
		}
		itemView.bindValue(getItem(position));
		// The first divider is always hidden; the second is shown on every row except the last.
		if (position != getCount() - 1) {
			itemView.setListDivierVisibility(View.GONE, View.VISIBLE);
		} else {
			itemView.setListDivierVisibility(View.GONE, View.GONE);
		}
		return itemView;
	}

	@Override
	public int getType() {
		return TYPE_MY_DYNAMIC;
	}
}
