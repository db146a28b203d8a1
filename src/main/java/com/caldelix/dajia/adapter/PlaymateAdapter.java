/*
 * Backs a fixed-header list of PlayMate entries keyed by vid, with changeData replacing the list
 * and addData appending to it. getView picks a row view class from getItemViewType. When there is
 * no view to reuse, it creates that class with the mShowFousBtn flag; otherwise it casts the
 * recycled view and rebinds it.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.dajia.model.PlayMate;
import com.caldelix.dajia.view.PlaymateActiveItemView;
import com.caldelix.dajia.view.VideoItemView;

import java.util.ArrayList;

/**
 * 游戏视频的列表适配器
 */
public class PlaymateAdapter extends FixedHeaderListViewBaseAdapter {

	private static final int ADAPTER_TYPE_VIDEO = 1;//视频
	private static final int ADAPTER_TYPE_ACTIVE = 2;//活动
	
	private ArrayList<PlayMate> mlist;
	private Context mContext;
	private boolean mShowFousBtn;
	
	public PlaymateAdapter(Context context){
		super(context);
		this.mContext = context;
	}
	
	@Override
	public int getType() {
		return PLAY_MATE;
	}

	@Override
	public int getViewTypeCount() {
		// Two types are declared, so getItemViewType must return 0 or 1, and the list hands back a
		// recycled view only for a row of the same type.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every row reports the video type, so each row is built as a VideoItemView.
		return ADAPTER_TYPE_VIDEO;
	}
	
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public PlayMate getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getVid();
	}

	public void changeData(ArrayList<PlayMate> list) {
		mlist = list;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<PlayMate> list){
		// Null or empty batches are skipped; the first non-empty one is kept as mlist itself.
		if(list != null && list.size() != 0){
			if(mlist == null){
				mlist = list;
			}else{
				mlist.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			if(getItemViewType(position) == ADAPTER_TYPE_VIDEO){
				VideoItemView item = new VideoItemView(mContext, mShowFousBtn);
				item.bindValue(getItem(position));
				convertView = item;
				
			}else if(getItemViewType(position) == ADAPTER_TYPE_ACTIVE){
				PlaymateActiveItemView item = new PlaymateActiveItemView(mContext, mShowFousBtn);
				item.bindValue(getItem(position));
				convertView = item;
			}
		}else{
			if(getItemViewType(position) == ADAPTER_TYPE_VIDEO){
				// The cast holds because the list recycles only views created for the same view
				// type.
				VideoItemView item = (VideoItemView) convertView;
				item.bindValue(getItem(position));

			}else if(getItemViewType(position) == ADAPTER_TYPE_ACTIVE){
				PlaymateActiveItemView item = (PlaymateActiveItemView) convertView;
				item.bindValue(getItem(position));
			}
		}
		
		return convertView;
	}

}
