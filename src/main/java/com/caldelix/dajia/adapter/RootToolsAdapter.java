/*
 * Backs a list of root tools, showing each tool's remote image through the shared Volley image
 * loader, its name, and a download button when the tool has a download URL. setData replaces the
 * list and refreshes, and getView binds rows through a cached ViewHolder. Tapping download records
 * an analytics event tagged with the row position and opens the URL with an ACTION_VIEW intent,
 * showing a link-error toast if that throws.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.RootTool;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RootToolsAdapter extends BaseAdapter {

	private ArrayList<RootTool> data;

	/**
	 * Keeps the caller's list reference; null is allowed and gives an empty list.
	 */
	public void setData(ArrayList<RootTool> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		Context mContext = parent.getContext();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_root_tool, null);
			holder.downloadBtn = (ImageView) convertView
					.findViewById(R.id.download_btn);
			holder.toolImg = (NetworkImageView) convertView
					.findViewById(R.id.tools_img);
			holder.toolsName = (TextView) convertView
					.findViewById(R.id.tool_name);
			// The holder is attached only when the view is created; reused views already carry it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RootTool rootTool = (RootTool) getItem(position);
		
		holder.toolImg.setImageUrl(rootTool.getRoot_img(), ImageUtils.getImageLoader(mContext));
		holder.toolsName.setText(rootTool.getTool_name());
	    
		final String download_url = rootTool.getDownload_url();
		// An empty or null URL hides the button with GONE so it takes no space; otherwise a new
		// listener is set on each bind, capturing this row's URL and position.
		if (!TextUtils.isEmpty(download_url)) {
			holder.downloadBtn.setVisibility(View.VISIBLE);
			holder.downloadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						
						// The event name ends in the row position, for example
						// click_down_root_software_2 for the third row.
						MobclickAgent.onEvent(parent.getContext(), "click_down_root_software_" + position);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(download_url));
						v.getContext().startActivity(intent);
					} catch (Exception e) {
						ToastUtil.showToast(parent.getContext(),R.string.link_error, 0);
					}

				}
			});
		}else{
			holder.downloadBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		NetworkImageView toolImg;
		TextView toolsName;
		ImageView downloadBtn;
	}

}
