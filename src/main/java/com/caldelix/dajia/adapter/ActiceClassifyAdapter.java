/*
 * Feeds a grid or list of activity categories. changeData swaps in a new list and triggers a
 * redraw, and getCount reports zero until a list is set. getView inflates one item layout per
 * recycled row and caches its title, detail and image views in a ViewHolder tag, so later rows
 * only rebind the text and the image URL.
 */
package com.caldelix.dajia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.tools.ImageUtils;

import java.util.ArrayList;

public class ActiceClassifyAdapter extends BaseAdapter {
	
	private ArrayList<ActivityClassify> list;

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public ActivityClassify getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever changeData replaces the list.
		return position;
	}
	
	public void changeData(ArrayList<ActivityClassify> list) {
		// The caller's list reference is kept as is, so later changes to that list show up after
		// the next notify.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_classify_gridview_item,
					null);
			holder.mClassifyText = (TextView) convertView.findViewById(R.id.tv_active_title);
			holder.mDetailsTextView = (TextView) convertView.findViewById(R.id.tv_active_details);
			holder.image = (NetworkImageView) convertView.findViewById(R.id.img);
			// The placeholder is set once at inflation and stays for every reuse of this row.
			holder.image.setDefaultImageResId(R.drawable.home_publish_default_image_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityClassify activeClassify = getItem(position);
		holder.mClassifyText.setText(activeClassify.getCat_name());
		holder.mDetailsTextView.setText(activeClassify.getCat_info());
		// The shared image loader from ImageUtils fetches the icon; a recycled row gets the new
		// URL, which replaces the previous item's image.
		holder.image.setImageUrl(activeClassify.getIcon_url(), ImageUtils.getImageLoader(parent.getContext()));
		return convertView;
	}
	public static class ViewHolder{
		private TextView mClassifyText;
		private TextView mDetailsTextView;
		private NetworkImageView image;
	}

}
