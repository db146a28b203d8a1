/*
 * Holds the rows of a video list and builds a view for each. Every row is a Data that pairs a type
 * code (0 to 3) with a payload; the changeData and addData overloads fill mList from Video lists
 * and then notify the list. getView turns video rows into VideoItemView items and any other row
 * into a centred TextView. mOwnerId must be set before views are created, because it is only
 * passed on when an item view is first built.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.view.VideoItemView;

import java.util.ArrayList;

public class VideoAdapter extends FixedHeaderListViewBaseAdapter {
	/**
	 * Row order here is display order; positions given to getItem and getView index straight into
	 * this list.
	 */
	private ArrayList<Data> mList = new ArrayList<VideoAdapter.Data>();
	private View.OnClickListener mOnCommentTextClick;
	private boolean mNeedHideDiver;
	private int mOwnerId;
	
	public void setOwnerId(int id){
		mOwnerId = id;
	}
	
	protected int mUpType;
	public VideoAdapter(Context context) {
		super(context);
	}
	
	public void setUpType(int type){
		mUpType = type;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Data getItem(int position) {
		return mList.get(position);
	}
	
	/**
	 * The four Data type constants (0 to 3) are returned unchanged by getItemViewType, and Android
	 * requires every view type to be below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Replaces all rows with TYPE_TEX_VIDEO rows; a null or empty list leaves the adapter empty.
	 */
	public void changeData(ArrayList<Video> texVideo) {
		mList.clear();
		if (texVideo != null) {
		    int size = texVideo.size();
		    if (size > 0) {
		        for (int i=0; i<size;i++) {
		            mList.add(new Data(Data.TYPE_TEX_VIDEO, texVideo.get(i)));
		        }
		    }
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not clear mList: join rows are appended first and then tex rows, or only tex rows when
	 * the join list is null or empty.
	 */
	public void changeData(ArrayList<Video> mJoinVideo,
			ArrayList<Video> mTextVideo) {
		if (mJoinVideo != null && mJoinVideo.size() != 0) {
			int size = mJoinVideo.size();
			for (int i = 0; i < size; i++) {
				mList.add(new Data(Data.TYPE_JOIN_VIDEO, mJoinVideo.get(i)));
			}
			if (mTextVideo != null) {
				size = mTextVideo.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						mList.add(new Data(Data.TYPE_TEX_VIDEO, mTextVideo.get(i)));
					}
				}
			}
		} else if (mTextVideo != null) {
			int size = mTextVideo.size();
			for (int i = 0; i < size; i++) {
				mList.add(new Data(Data.TYPE_TEX_VIDEO, mTextVideo.get(i)));
			}
		}
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Video> textVideo){
	   if (textVideo != null) {
           int size = textVideo.size();
           for (int i=0; i<size; i++) { 
               mList.add(new Data(Data.TYPE_TEX_VIDEO, textVideo.get(i)));
           }
       }
	   notifyDataSetChanged();
	}
	
	/**
	 * With no texture rows, the joint rows are simply appended. Otherwise the texture rows go in
	 * just after the first row, unless that row is a TYPE_JOIN_TITLE, and the joint rows are then
	 * appended.
	 */
	public void addData(ArrayList<Video> mTextureList,
			ArrayList<Video> mJointList) {
		if (mTextureList == null || mTextureList.size() == 0) {
			if (mJointList != null) {
				int size = mJointList.size();
				for (int i = 0; i < size; i++) {
					mList.add(new Data(Data.TYPE_JOIN_VIDEO, mJointList.get(i)));
				}
			}
			notifyDataSetChanged();
			return;
		}
		// When nothing is loaded yet, it returns without adding either list and without notifying.
		if (mList.size() == 0) {
			return;
		}
		
		int type = mList.get(0).type;
		if (type != Data.TYPE_JOIN_TITLE) {
			if (mTextureList != null && mTextureList.size() > 0) {
				int size = mTextureList.size();
				notifyDataSetInvalidated();
				// Walking backwards while inserting at index 1 keeps the input order: [A,B] with
				// [x,y] gives [A,y,B] and then [A,x,y,B].
				for (int i = size - 1; i >= 0; i--) {
					mList.add(1, new Data(Data.TYPE_TEX_VIDEO, mTextureList
							.get(i)));
				}
			}
		}
		if (mJointList != null) {
			int size = mJointList.size();
			for (int i = 0; i < size; i++) {
				mList.add(new Data(Data.TYPE_JOIN_VIDEO, mJointList.get(i)));
			}
			
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Data d = getItem(position); 
		// Only newly created views are configured; a TextView gets its text only at this point,
		// from a String payload.
		if(convertView == null){
			if(type == Data.TYPE_JOIN_VIDEO || type == Data.TYPE_TEX_VIDEO){
				VideoItemView itemView = new VideoItemView(mContext);
				itemView.setOwnerId(mOwnerId);
				convertView = itemView;
			}else{
				TextView txt = new TextView(mContext);
				txt.setGravity(Gravity.CENTER);
				txt.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				txt.setPadding(0, 10, 0, 10);
				txt.setBackgroundResource(R.color.divider_line_color);
				txt.setText((String)d.data);
				convertView = txt;
			}
		}
		Video v = d.getVideo();
		// Title rows, and rows whose payload is not a Video, are returned without binding.
		if(convertView instanceof TextView || v == null){
			//not to do
		}else{
			((VideoItemView)convertView).bindValue(v);
			// The last row passes GONE for both arguments, and every other row passes GONE then
			// VISIBLE.
			if(position != getCount() - 1){
				((VideoItemView)convertView).setListDivierVisibility(View.GONE,View.VISIBLE);
			}else{
				((VideoItemView)convertView).setListDivierVisibility(View.GONE,View.GONE);
			}
		}
		
		return convertView;
	}

	@Override
	public int getType() {
		return TYPE_VIDEO;
	}
	
	/**
	 * The type decides the view built for the row; getVideo returns null for any payload that is
	 * not a Video.
	 */
	public static class Data<T>{
		public static final int TYPE_JOIN_TITLE = 0;
		public static final int TYPE_TEX_TITLE = 1;
		public static final int TYPE_JOIN_VIDEO = 2;
		public static final int TYPE_TEX_VIDEO = 3;
		public T data;
		public int type;
		public Data(int type,T data){
			this.type = type;
			this.data = data;
		}
		
		/**
		 * True for both video row types and false for both title types.
		 */
		public boolean isComment(){
			return type == TYPE_JOIN_VIDEO || type == TYPE_TEX_VIDEO;
		}
		
		public Video getVideo(){
			return data instanceof Video ? (Video) data : null;
		}
	}
}
