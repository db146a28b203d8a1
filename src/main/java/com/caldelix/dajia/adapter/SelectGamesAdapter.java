/*
 * Lists games with a remote icon, a category name and a follow count, reusing rows through a
 * ViewHolder. changeDate installs the list, and addDate appends further items to that same list,
 * so changeDate must be called first. The attention and download controls in the shared item
 * layout are hidden once when a row is created, and the download-count text is hidden on every
 * bind.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.tools.ArrayUtils;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.widget.WithFousButton;

import java.util.ArrayList;

public class SelectGamesAdapter extends BaseAdapter {

	private ArrayList<Game> mList;

	/**
	 * The context argument is not stored; getView takes its context from the parent view.
	 */
	public SelectGamesAdapter(Context mContext) {
		super();

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Game getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference, so addDate later appends into the caller's own list.
	 */
	public void changeDate(ArrayList<Game> modles) {
		this.mList = modles;
		notifyDataSetChanged();
	}

	public void addDate(ArrayList<Game> modles) {
		// Appending happens only when a list is already installed and the new batch is non-empty;
		// otherwise the call does nothing and no refresh occurs.
		if (mList != null && !ArrayUtils.isEmpty(modles)) {
			mList.addAll(modles);
			notifyDataSetChanged();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_my_games, null);
			viewHolder.img = (NetworkImageView) convertView
					.findViewById(R.id.img);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.titleTv);
			viewHolder.downConnttv = (TextView) convertView
					.findViewById(R.id.downCountTv);
			viewHolder.withFousCountTv = (TextView) convertView
					.findViewById(R.id.withFousCountTv);
			viewHolder.attentionBt = (WithFousButton) convertView
					.findViewById(R.id.attentionBt);
			// The attention button is hidden and given type 1 only at creation, and binding never
			// changes it, so recycled rows keep that state.
			viewHolder.attentionBt.setVisibility(View.GONE);
			viewHolder.attentionBt
					.setType(1);
			viewHolder.downloadBt = (ImageView) convertView
					.findViewById(R.id.download_iv);
			viewHolder.downloadBt.setVisibility(View.GONE);
			viewHolder.img.setDefaultImageResId(R.drawable.default_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Game model = mList.get(position);
		viewHolder.titleTv.setText(model.getCat_name());
		// The count is followed directly by the with_focus string, so f_count 12 shows as 12
		// followed by that text, with no space added.
		viewHolder.withFousCountTv.setText(String.valueOf(model.getF_count())
				+ parent.getResources().getString(R.string.with_focus));
		// Hidden on every bind, so this shared layout never shows the download count here.
		viewHolder.downConnttv.setVisibility(View.GONE);
		ImageLoader loader = ImageUtils
				.getImageLoader(parent.getContext());
		viewHolder.img.setImageUrl(model.getCat_small_image(), loader);
		return convertView;
	}

	static class ViewHolder {
		TextView titleTv, downConnttv, withFousCountTv;
		NetworkImageView img;
		WithFousButton attentionBt;
		ImageView downloadBt;
	}
}
