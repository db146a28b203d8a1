/*
 * Backs a spinner whose rows are small centred white TextViews; setData supplies parallel id and
 * label arrays, and the count follows the labels. getView builds a fresh view on every call and
 * indexes mIds with the same position, so mIds must be at least as long as mLabels.
 */
package com.caldelix.dajia.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.dajia.R;

/**
 * Shows mLabels as text and tags each view with the constructor type and the matching mIds entry.
 */
public class ZynSpinnerAdapter extends BaseAdapter{
	
	private String[] mIds,mLabels;
	private int type;

	public ZynSpinnerAdapter(int type){
		this.type = type;
	}
	
	public void setData(String[] i,String[] values){
		mIds = i;
		mLabels = values;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLabels == null ? 0 : mLabels.length;
	}

	@Override
	public Object getItem(int position) {
		// Callers read the selection from the view tags instead, since no item object is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(parent.getContext());
		view.setBackgroundColor(0xffffffff);
		view.setPadding(1, 5, 1, 5);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(12);
		view.setText(mLabels[position]);
		view.setTag(R.id.spinner_type,type);
		view.setTag(R.id.spinner_value, mIds[position]);
		return view;
	}

}
