/*
 * Lists recommended activities page by page, optionally filtered by a cid passed in the launch
 * intent. Loads go through the shared Controller, and each answer arrives in the registered
 * callback. pageIndex is both the page requested and the state the callback uses to decide whether
 * to replace rows or append them, so it is stepped back when a later page fails. The callback and
 * a download-complete receiver are registered in onCreate and removed in onDestroy. Tapping a row
 * opens that activity's details.
 */
package com.caldelix.dajia.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.PreferencesUtils;

import java.util.ArrayList;

public class RecommendActiveListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Controller mController;
	private int userId;
	private RefreshableListView mListView;
	private int pageIndex;
	private ActiveListAdapter mAdapter;
	private ArrayList<Active> mActivities;
	protected int totalCount;
	private int mCid;

	public static void active(Context context) {
		Intent it = new Intent(context, RecommendActiveListActivity.class);
		context.startActivity(it);
	}
	
	public static void active(Context context,int cId) {
		Intent it = new Intent(context, RecommendActiveListActivity.class);
		it.putExtra("cid", cId);
		context.startActivity(it);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_games);
		mController = Controller.getInstance(this);
		mController.addResultCallback(wrappee);
		// Without the extra, cid is 0 and is passed to the controller as 0.
		mCid = getIntent().getIntExtra("cid", 0);

		// 注册download广播监听器
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mDownloadReceiver, filter);

		initView();
		mListView.openHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts over from the first page, so returning from a detail screen reloads
		// page 0 and replaces the list.
		pageIndex = 0;
		initData();
	}

	private void initView() {
		setBarTitle(R.string.active_recommend);
		setLeftTitleOnClick();
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.getRefreshableView().setFooterDividersEnabled(false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(new ColorDrawable(0));
		mAdapter = new ActiveListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances pageIndex before loading; if the load fails, the callback steps
				// it back so the next pull retries the same page.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});

		// 清楚下载管理
		PreferencesUtils.removeDownloadInfo(this);

	}

	private void initData() {
		User user = mController.getUser();
		// With no signed-in user, the request is made with userId 0.
		userId = user == null ? 0 : user.getUid();
		mController.loadRecommendActiveList(userId, mCid, pageIndex);
	}

	// 结束刷新
	private void loadFinished() {
		mListView.loadFinished();
	}

	// 判断是否有更多数据
	private boolean hasMoreData() {
		// Assumes ten rows per page. Example: totalCount 25 at pageIndex 1 gives 25 > 20, so page
		// 2 is loaded; at pageIndex 2, 25 > 30 is false and loading stops.
		return totalCount > (pageIndex + 1) * 10;
	}

	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onLoadRecommendActiveList(ActivityResultList result) {
			// The refresh indicator is stopped on every outcome, before the result is inspected.
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				mActivities = result.getList();
				// Page 0 replaces the adapter's rows or shows the empty state; later pages are
				// appended.
				if (pageIndex == 0) {
					// 初始化
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mAdapter.changeData(mActivities);
					}
				} else {
					// 下一页
					mAdapter.addData(mActivities);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// Undoes the pull-up increment so a failed page is requested again next time.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(RecommendActiveListActivity.this),
						Toast.LENGTH_LONG);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the callback and receiver registrations made in onCreate.
		mController.removeResultCallback(wrappee);
		unregisterReceiver(mDownloadReceiver);
	}

	/**
	 * On a later page, undoes the increment and keeps the loaded rows. On page 0, the full-screen
	 * network error appears only when the list has nothing to show; otherwise a toast is used.
	 */
	private void networkErr() {
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActiveDetailsActivity.active(mContext, mAdapter.getItem(position).getParty_id());
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the download-complete action triggers a redraw of the list rows.
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE))
				mAdapter.notifyDataSetChanged();
		}
	};

}
