/*
 * Refreshable list that toggles a fixed header on scroll like FixedHeaderListView and keeps the
 * caller's FixedHeaderListViewBaseAdapter behind an inner wrapper adapter. setup() builds the
 * wrapper and installs it as the list's adapter once. Later setAdapter calls only swap the
 * wrapper's inner adapter, whose data changes the wrapper forwards through a DataSetObserver. Rows
 * are tagged with the inner adapter's type so they are reused only within one type. A flag set by
 * setInterceptTouchEvent makes the list swallow every touch.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.FixedHeaderListViewBaseAdapter;
import com.caldelix.dajia.tools.UiUtil;

public class FixedHeaderListView2 extends
		com.caldelix.dajia.widget.RefreshableListView {

	private boolean isIntercept;
	private Object mCurrentAdapter;

	private BaseListAdapter mBaseAdapter;

	private View mFixedHeaderView;

	private final class BaseListAdapter extends FixedHeaderListViewBaseAdapter {

		private FixedHeaderListViewBaseAdapter mAdapter;

		/**
		 * Re-announces the inner adapter's changes as changes of this wrapper, which is the
		 * adapter the list observes.
		 */
		private DataSetObserver observer = new DataSetObserver() {

			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}

		};

		public BaseListAdapter() {
			super(FixedHeaderListView2.this.getContext());
		}

		/**
		 * The observer moves from the old inner adapter to the new one, so changes in the old one
		 * stop reaching the list. null invalidates the list; a new adapter triggers a refresh.
		 */
		public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
			if (mAdapter != adapter) {
				if (mAdapter != null) {
					mAdapter.unregisterDataSetObserver(observer);
				}
				mAdapter = adapter;
				if (mAdapter != null) {
					mAdapter.registerDataSetObserver(observer);
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}
		}

		@Override
		public int getCount() {
			// Zero rows without an inner adapter, so the list asks getView for no views then.
			return mAdapter == null ? 0 : mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter == null ? null : mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter == null ? 0 : mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is passed on only when its R.id.confirm tag equals the current type.
			// A row tagged 2 is reused while the inner adapter reports type 2, but after a switch
			// to a type-3 adapter null is passed and the inner adapter builds a new row.
			boolean isViewItemChanged = true;
			if (convertView != null) {
				int type = UiUtil.getViewTagIntegerValue(convertView,
						R.id.confirm);
				if (type == this.getType()) {
					isViewItemChanged = false;
				}
			}
			View view = mAdapter.getView(position,
					isViewItemChanged ? null : convertView, parent);
			UiUtil.setViewTagValue(view, R.id.confirm, this.getType());
			return view;
		}

		@Override
		public int getType() {
			return mAdapter == null ? 0 : mAdapter.getType();
		}

	}

	public FixedHeaderListView2(Context context) {
		super(context);
	}

	public void addFixedHeaderView(View view) {
		mFixedHeaderView = view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mFixedHeaderView != null) {
			if (firstVisibleItem == 0) {
				View first = view.getChildAt(0);
				if (first != null && first.getBottom() <= 0) {
					if (!mFixedHeaderView.isShown()) {
						mFixedHeaderView.setVisibility(View.VISIBLE);
					}
				} else if (mFixedHeaderView.isShown()) {
					mFixedHeaderView.setVisibility(View.GONE);
				}
			} else if (!mFixedHeaderView.isShown()) {
				mFixedHeaderView.setVisibility(View.VISIBLE);
			}
		}
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void setup() {
		super.setup();
		// mBaseAdapter exists only after this has run, and both setAdapter overloads use it.
		mBaseAdapter = new BaseListAdapter();
		super.setAdapter(mBaseAdapter);
	}

	@Override
	@Deprecated
	public void setAdapter(BaseAdapter adapter) {
		// Adapters of any other class are ignored; null clears the inner adapter.
		if (adapter != null) {
			if (adapter instanceof FixedHeaderListViewBaseAdapter) {
				mBaseAdapter
						.setAdapter((FixedHeaderListViewBaseAdapter) adapter);
			}
		} else {
			mBaseAdapter.setAdapter(null);
		}

	}

	public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
		// Passing the adapter already set does nothing.
		if (mCurrentAdapter == null || mCurrentAdapter != adapter) {
			mCurrentAdapter = adapter;
			mBaseAdapter.setAdapter(adapter);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the flag is set, every touch is reported handled without reaching the list or its
		// rows.
		return isIntercept ? true : super.dispatchTouchEvent(ev);
	}

	public void setInterceptTouchEvent(boolean flag) {
		isIntercept = flag;
	}
	
	/**
	 * 自动滚到顶部
	 */
	public void jumpToTop(){
		getRefreshableView().smoothScrollToPosition(0);  
	}
}
