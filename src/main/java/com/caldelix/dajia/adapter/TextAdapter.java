/*
 * Shows a fixed array of strings as centred single-line text rows and colours the selected row
 * orange (normal rows grey). Each row handles its own click: it marks that row selected, redraws,
 * then calls the listener with the view and its position. The selection can also be set from
 * outside without a redraw, and the next getView shows it.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 筛选条件的文字格子，选中项高亮，点击由格子自己回调
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * ARGB colours, fully opaque.
	 */
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF6600;

	private Context mContext;
	private String[] mData;
	private float mTextSize = 14f;
	/**
	 * -1 means nothing is selected, so every row uses the normal colour.
	 */
	private int mSelectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The position comes from the tag that getView sets on every bind, so recycled rows
			// report their current position.
			int position = (Integer) view.getTag();
			// The row is selected and redrawn before the listener runs, so the listener already
			// sees the new selection.
			setSelectedPosition(position);
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, position);
			}
		}
	};

	public TextAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	/**
	 * Only stores the position; the colours change on the next notifyDataSetChanged or redraw.
	 */
	public void setSelectedPositionNoNotify(int position) {
		mSelectedPosition = position;
	}

	private void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public String getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 10dp turned into pixels for this screen, e.g. 20px at a density of 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					mContext.getResources().getDisplayMetrics());
			tv.setPadding(0, padding, 0, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setOnClickListener(mOnClickListener);
		}
		tv.setTag(position);
		// Text size is in sp, TextView's default unit, so mTextSize 14 means 14sp.
		tv.setTextSize(mTextSize);
		tv.setText(mData[position]);
		tv.setTextColor(position == mSelectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
		return tv;
	}
}
