/*
 * Wraps a pull-to-refresh ListView. Header views are collected first and attached to the inner
 * list by setup or setup2. setup also turns on scroll loading and filters item clicks before
 * passing them to the caller's listener. An empty or failed load swaps in a one-row NoDataAdapter
 * whose message depends on mNoDataReason. openHeader starts a refresh and arms an 18-second
 * timeout. If loadFinished is not called before it fires, the Handler switches to the no-network
 * message and ends the refresh.
 */
package com.caldelix.dajia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.FixedHeaderListViewBaseAdapter;
import com.caldelix.dajia.tools.UiUtil;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;

public class RefreshableListView extends PullToRefreshListView {

	public static final int REASON_NO_DATA = 0;

	public static final int REASON_NO_NETWORK = 1;

	/**
	 * -1 matches neither reason, so the empty row shows no text.
	 */
	private int mNoDataReason = -1;

	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener mListener;

	/**
	 * Views are only held here until setup or setup2 attaches them, so headers added after that
	 * never reach the list.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<View>();

	private boolean mIsCanPullUp = false;

	/**
	 * 1000 * 18 = 18,000 ms.
	 */
	private long delayMillis=1000*18;  //超时提醒时间

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshableListView(Context context) {
		super(context);
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
	}

	public void setup() {
		final ListView refreshableView = getRefreshableView();
		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		refreshableView.setBackgroundDrawable(null);
		refreshableView.setSelector(R.color.transparent);
		refreshableView.setCacheColorHint(0);
		refreshableView.setDivider(null);

		for (View view : mHeaderViews) {
			refreshableView.addHeaderView(view);
		}

		setPullLoadEnabled(false);
		setScrollLoadEnabled(true);

		// Clicks on the NoDataAdapter row are never forwarded. With a
		// FixedHeaderListViewBaseAdapter, clicks on header or footer rows are dropped, and data
		// rows get the adapter type and item tagged on the view first.
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					ListAdapter adapter = refreshableView.getAdapter();
					if (adapter instanceof HeaderViewListAdapter) {
						adapter = ((HeaderViewListAdapter) adapter)
								.getWrappedAdapter();
						if (adapter instanceof FixedHeaderListViewBaseAdapter) {
							int headerCount = refreshableView
									.getHeaderViewsCount();
							// Positions count headers first. With 2 headers, position 3 maps to
							// adapter item 1, and positions 0 and 1 fall outside the range and
							// return.
							if (position >= headerCount
									&& position < (headerCount + adapter.getCount())) {
								UiUtil.setViewTagValue(
										view,
										R.id.fixed_tag_type,
										((FixedHeaderListViewBaseAdapter) adapter)
												.getType());
								UiUtil.setViewTagValue(view,
										R.id.fixed_tag_data, adapter
												.getItem(position - headerCount));
							} else {
								return;
							}
						}
						if (adapter instanceof NoDataAdapter) {

						} else {
							mListener.onItemClick(parent, view, position, id);
						}

					} else {
						// Without header or footer views the list returns the adapter unwrapped,
						// so only the NoDataAdapter check applies.
						if (adapter instanceof NoDataAdapter) {

						} else {
							mListener.onItemClick(parent, view, position, id);
						}

					}
				}
			}
		});
		setLastUpdateTime();
	}

	/**
	 * Same list styling and headers as setup, but no click forwarding, and both pull-up and scroll
	 * loading stay off.
	 */
	public void setup2() {
		final ListView refreshableView = getRefreshableView();

		refreshableView.setHeaderDividersEnabled(false);
		refreshableView.setFooterDividersEnabled(false);
		refreshableView.setBackgroundDrawable(null);
		refreshableView.setSelector(R.color.transparent);
		refreshableView.setCacheColorHint(0);
		refreshableView.setDivider(null);

		for (View view : mHeaderViews) {
			refreshableView.addHeaderView(view);
		}

		setPullLoadEnabled(false);
		setScrollLoadEnabled(false);
		setHasMoreData(false);
		setLastUpdateTime();
	}

	public boolean isEmpty() {
		boolean isEmpty = true;
		ListView refreshableView = getRefreshableView();
		ListAdapter adapter = refreshableView.getAdapter();
		if (adapter == null) {
			return isEmpty;
		} else {
			// Header and footer rows are not content. With 2 headers and no footers, a
			// NoDataAdapter gives 3 - 2 = 1, so the type checks below are still needed to report
			// it as empty.
			int count = adapter.getCount()
					- refreshableView.getHeaderViewsCount()
					- refreshableView.getFooterViewsCount();
			if (count == 0) {
				return isEmpty;
			}
		}
		if (adapter instanceof NoDataAdapter) {
			isEmpty = true;
			return isEmpty;
		} else if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (adapter == null || adapter.getCount() == 0) {
				isEmpty = true;
				return isEmpty;
			}
			if (adapter instanceof NoDataAdapter) {
				isEmpty = true;
				return isEmpty;
			}
		}
		isEmpty = false;
		return isEmpty;
	}

	public void setNoData(int reason) {
		mNoDataReason = reason;
		// Each call creates a new adapter, so setAdapter always replaces the current one. getView
		// reads mNoDataReason when the row is drawn.
		setAdapter(new NoDataAdapter(getContext()));
	}

	public void setAdapter(BaseAdapter adapter) {
		// Setting the same adapter instance again leaves the list untouched.
		if (mAdapter == null || mAdapter != adapter) {
			mAdapter = adapter;
			getRefreshableView().setAdapter(adapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Pull-up is allowed only when the rows do not all fit. For example, 8 visible of 20 gives
		// true, and 5 of 5 gives false.
		mIsCanPullUp = visibleItemCount < totalItemCount;
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public void openHeader() { // 设置开启刷新头，刷新更新时间
		doPullRefreshing(true, 200);
		if(mHandler != null){
			// Clearing pending messages before arming a new one means a repeated openHeader
			// restarts the 18-second timer instead of stacking timeouts.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, delayMillis);
		}
		
	}

	public void loadFinished() { // 刷新结束
		if(mHandler != null){
			// Removing the pending timeout stops a load that has already finished from later being
			// replaced by the no-network row.
			mHandler.removeCallbacksAndMessages(null);
		}
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	public void noData() { // 没有数据
		setNoData(REASON_NO_DATA);
	}

	public void networkErr() { // 请再次加载
		setNoData(REASON_NO_NETWORK);
	}

	@Override
	protected boolean isReadyForPullUp() {
		// When the list fits on screen this returns false; otherwise it defers to the parent
		// class's check.
		return mIsCanPullUp ? super.isReadyForPullUp() : mIsCanPullUp;
	}

	private class NoDataAdapter extends FixedHeaderListViewBaseAdapter {

		public NoDataAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// The single row is the empty-state message.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = null;
			if (convertView == null) {

				ll = new LinearLayout(RefreshableListView.this.getContext());
				ImageView iv = new ImageView(RefreshableListView.this.getContext());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setPadding(0, 100, 0, 0);
				ll.setGravity(Gravity.CENTER);
				// Fixed ids let a recycled row find its image and text again through findViewById.
				iv.setId(1000000);
				TextView tv = new TextView(RefreshableListView.this.getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				tv.setId(10000000);
				ll.addView(iv);
				ll.addView(tv);
				convertView = ll;
			} else {
				ll = (LinearLayout) convertView;
			}
			ImageView iv = (ImageView) ll.findViewById(1000000);
			TextView tv = (TextView) ll.findViewById(10000000);
			iv.setImageResource(R.drawable.list_empty);
			// Both reasons use the same color and differ only in the string shown.
			if (RefreshableListView.this.mNoDataReason == REASON_NO_NETWORK) {
				tv.setText(RefreshableListView.this.getResources().getString(
						R.string.no_network_refresh));
				tv.setTextColor(RefreshableListView.this.getResources()
						.getColor(R.color.listview_no_data));
			} else if (RefreshableListView.this.mNoDataReason == REASON_NO_DATA) {
				tv.setText(RefreshableListView.this.getResources().getString(
						R.string.no_data_empty));
				tv.setTextColor(RefreshableListView.this.getResources()
						.getColor(R.color.listview_no_data));
			} else {
				tv.setText("");
			}

			return convertView;

		}

		@Override
		public int getType() {
			return TYPE_NO_DATA;
		}

	}
	
	// 刷新超时后按无网络处理并结束刷新
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs only when no loadFinished removed the message within delayMillis. The Handler
			// is bound to the looper of the thread that constructs the view.
			setNoData(REASON_NO_NETWORK);
			loadFinished();
		}
		
	};
}
