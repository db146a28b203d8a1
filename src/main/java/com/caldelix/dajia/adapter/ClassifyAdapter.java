/*
 * Binds activity categories to text-only grid items. changeData swaps the list and notifies, and
 * getView fills only the title and details fields of the category item layout. Those two views are
 * cached in a ViewHolder tag on each recycled row.
 */
package com.caldelix.dajia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.ActivityClassify;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter {
	
	private ArrayList<ActivityClassify> list;

	@Override
	public int getCount() {
		// Reports zero rows until changeData supplies a list, so the adapter can be attached
		// before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public ActivityClassify getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change meaning whenever the list is replaced.
		return position;
	}
	
	public void changeData(ArrayList<ActivityClassify> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the XML root's layout parameters are not applied and
			// the grid supplies its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_classify_gridview_item,
					null);
			holder.mClassifyText = (TextView) convertView.findViewById(R.id.tv_active_title);
			holder.mDetailsTextView = (TextView) convertView.findViewById(R.id.tv_active_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityClassify activeClassify = getItem(position);
		holder.mClassifyText.setText(activeClassify.getCat_name());
		holder.mDetailsTextView.setText(activeClassify.getCat_info());
		return convertView;
	}
	public static class ViewHolder{
		private TextView mClassifyText;
		private TextView mDetailsTextView;
	}

}
