/*
 * Shows a paged list of activities filtered by category, address, date and price. Each page is
 * loaded through the shared Controller and received in mCallback. Opening the list header, on
 * every resume and after each filter choice, resets to page 0; pulling up asks for the next page
 * while the total reported by the server says more remain. Filter picks from the expandable tab
 * view arrive through getValue and update the matching id before reloading. The page index is
 * rolled back when a later page fails, so the next pull retries it.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ActiveListAdapter;
import com.caldelix.dajia.http.rs.ActivityResultList;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.ExpandTabView;
import com.caldelix.dajia.widget.RefreshableListView;
import com.caldelix.dajia.widget.ViewLeft;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 活动列表
 * */
public class ActiveListActivity extends BaseActivity implements ViewLeft.OnSelectListener {

	private Controller mController;

	private RefreshableListView mListView;
	private ActiveListAdapter mAdapter;

	private int mCId;
	private int userId;
	/**
	 * Zero-based page number sent with each load; hasMoreData treats pages as ten items long.
	 */
	private int pageIndex;
	private int mAddressId;
	private int mDateId;
	private int mPriceId;
	private int type;
	private String strValue;


	private ExpandTabView expandTabView;//二级筛选列表View
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);

		mController = Controller.getInstance(mContext);
		mController.addResultCallback(mCallback);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mCId = extras.getInt("cid");
			// Label for the activity toggle button in the filter bar.
			strValue = extras.getString("strValue");
			type = extras.getInt("type");
		}
		initView();

	}

	@Override
	protected void onResume() {
		// Runs on every resume (the first load too), reloading the first page with the current filters.
		mListView.openHeader();
		super.onResume();
	}

	private void initData() {
		User user = mController.getUser();
		userId = (user == null ? 0 : user.getUid());
		System.out.println("-------调用--mAddressId" +mAddressId);
		// Sends the current filters and page; the user id is 0 when nobody is logged in.
		mController.loadActiveList(userId, mCId, mAddressId, mDateId, mPriceId, pageIndex, "", "1");
	}

	private void initView() {
		/** title相关按钮显示 **/
		setBarTitle(R.string.all_actice);

		setLeftTitleOnClick();

		expandTabView = (ExpandTabView) findViewById(R.id.active_expandtab_view);
		initExpandTabView();

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mAdapter = new ActiveListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setup();

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from page 0 and re-enables the more-data state.
				pageIndex = 0;
				mListView.setHasMoreData(true);
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Checked before pageIndex grows, using the total from the last successful load.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					// With nothing left, the refresh is ended here, since no load will call
					// loadFinished.
					loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
				mListView.setHasMoreData(hasMoreData);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the details screen for the tapped activity's party id.
				ActiveDetailsActivity.active(mContext, mAdapter.getItem(position).getParty_id());
			}
		});

		// Removes dividers and the pressed-state highlight from the inner ListView.
		mListView.getRefreshableView().setFooterDividersEnabled(false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(new ColorDrawable(0));

	}

	private void initExpandTabView() {
		expandTabView.setInitData(false);
		expandTabView.onPressBack();
		expandTabView.clear();
		expandTabView.setValue(1, 2, 4, 3);
		expandTabView.getViewLeft().setOnSelectListener(this);
		expandTabView.getActiveToggleButton().setText(strValue);
	}

	/**
	 * Total item count from the last successful load; it is 0 until one arrives, so a pull-up
	 * before then finds no more data.
	 */
	protected int totalCount;

	@Override
	protected void onDestroy() {
		mController.removeResultCallback(mCallback);
		super.onDestroy();
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// E.g. totalCount 25: pages 0 and 1 allow another pull (25 > 10, 25 > 20), but page 2 does
		// not (25 > 30 fails).
		return totalCount > (pageIndex + 1) * 10;
	}

	private void networkErr() {
		// A failed later page undoes its increment so the next pull-up asks for it again; on page
		// 0 the error view appears only when the list is empty, otherwise a toast keeps the shown
		// items.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}

	private Controller.ResultCallback mCallback = new Controller.ResultCallback() {

		/*
		 * 活动结果回调
		 */
		@Override
		public void onLoadActiveList(ActivityResultList result) {
			// Stops the refresh indicator whatever the outcome.
			loadFinished();

			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				ArrayList<Active> data = result.getList();

				if (pageIndex == 0) {
					// 第一页清空数据
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(data);
					}
				} else {
					// 分页添加数据
					mAdapter.addData(data);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// Server-reported failures also roll back a later page so it can be retried.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(ActiveListActivity.this), Toast.LENGTH_LONG);
			}

		}
	};

	@Override
	public void getValue(String distance, String showText, int id) {
		// distance carries the selected id and id carries the filter type, matching onRefresh's
		// parameters.
		onRefresh(distance, showText, id);
	}

	private void onRefresh(String id, String showText, int filterType) {

		expandTabView.onPressBack();
		// filterType picks the filter: 1 category, 2 address, 3 price, 4 date. Integer.parseInt throws on
		// a non-numeric id. Any other filterType changes no filter but still reopens the header.
		switch (filterType) {
		case 1:
			mCId = Integer.parseInt(id);
			expandTabView.setTitle(showText, expandTabView.getToggleButton());
			break;
		case 2:
			mAddressId = Integer.parseInt(id);
			expandTabView.setTitle(showText, expandTabView.getToggleButton());
			break;
		case 3:
			mPriceId = Integer.parseInt(id);
			expandTabView.setTitle(showText, expandTabView.getToggleButton());
			break;
		case 4:
			mDateId = Integer.parseInt(id);
			expandTabView.setTitle(showText, expandTabView.getToggleButton());
			break;
		}
		mListView.openHeader();
		System.out.println("-------选择执行");
	}

	
	
	/**
	 * Starts with no extras, so cid and type stay 0 and the toggle button gets a null strValue.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, ActiveListActivity.class);
		context.startActivity(intent);

	}

	/**
	 * Passes the category id, toggle label and type that onCreate reads back.
	 */
	public static void active(Context context, int cId, String str, int type) {
		Intent intent = new Intent(context, ActiveListActivity.class);
		intent.putExtra("cid", cId);
		intent.putExtra("strValue", str);
		intent.putExtra("type", type);
		context.startActivity(intent);

	}

	public static void active(Context context, int position, int cId, String[] potions, String[] values) {
		Intent intent = new Intent(context, ActiveListActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("cid", cId);
		intent.putExtra("ids", potions);
		intent.putExtra("value", values);
		context.startActivity(intent);
	}

	public static void active(Context context, int position, String mCityId, String[] potions, String[] values) {
		Intent intent = new Intent(context, ActiveListActivity.class);
		intent.putExtra("posCity", position);
		intent.putExtra("cidCity", mCityId);
		intent.putExtra("ids", potions);
		intent.putExtra("value", values);
		context.startActivity(intent);
	}

}
