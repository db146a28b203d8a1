/*
 * Lists messages in two row kinds: a News whose original_type is 8 gets a MyNewsActiveItemView,
 * and every other one gets a MyNewsVideoItemView. The list is owned by the adapter: changeData
 * replaces it, and addData appends to it and redraws.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.dajia.model.News;
import com.caldelix.dajia.view.MyNewsActiveItemView;
import com.caldelix.dajia.view.MyNewsVideoItemView;

import java.util.ArrayList;

/**
 * 我的消息列表：活动消息(original_type 8)用MyNewsActiveItemView，其余用MyNewsVideoItemView
 */
public class MyNewsAdapter extends FixedHeaderListViewBaseAdapter {

	private static final int ORIGINAL_TYPE_ACTIVE = 8;
	private ArrayList<News> mList = new ArrayList<News>();

	public MyNewsAdapter(Context context) {
		super(context);
	}

	public void changeData(ArrayList<News> list) {
		mList.clear();
		addData(list);
	}

	public void addData(ArrayList<News> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public News getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the list recycles each kind only into rows of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// This returns type 1 for original_type 8 and type 0 otherwise; these numbers must stay
		// within 0 to getViewTypeCount()-1.
		return getItem(position).getOriginal_type() == ORIGINAL_TYPE_ACTIVE ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News news = getItem(position);
		// Every row shows its second divider except the last; the first divider is always hidden.
		int divider = position != getCount() - 1 ? View.VISIBLE : View.GONE;
		if (getItemViewType(position) == 1) {
			// The cast relies on the list handing back only a convertView of this row's view type.
			MyNewsActiveItemView itemView = convertView == null ? new MyNewsActiveItemView(mContext)
					: (MyNewsActiveItemView) convertView;
			itemView.setData(news);
			itemView.setListDivierVisibility(View.GONE, divider);
			return itemView;
		}
		MyNewsVideoItemView itemView = convertView == null ? new MyNewsVideoItemView(mContext)
				: (MyNewsVideoItemView) convertView;
		itemView.setData(news);
		itemView.setListDivierVisibility(View.GONE, divider);
		return itemView;
	}

	@Override
	public int getType() {
		return TYPE_NEWS;
	}
}
