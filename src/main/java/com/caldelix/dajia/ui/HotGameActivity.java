/*
 * Shows a paged list of hot recommended games. Pulling down reloads the list and pulling up
 * extends it. Each pull sets pageIndex and asks the shared Controller to load that page. The
 * result arrives through the callback wrappee, which replaces the list for page 0, appends for
 * later pages, and steps pageIndex back on failure. A finished download redraws the rows, and
 * tapping a row opens GamesActivity for that game.
 */
package com.caldelix.dajia.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyGamesAdapter;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class HotGameActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "HotGameActivity";
	private RefreshableListView mListView;
	private MyGamesAdapter mAdapter;
	private ArrayList<Game> mList;
	private Controller mController;
	/**
	 * Total number of games reported by the last successful load; hasMoreData compares it against
	 * pages of ten.
	 */
	protected int totalCount;
	/**
	 * Zero-based page number of the latest request. Pull-down and a successful login reset it to
	 * 0, and pull-up advances it.
	 */
	private int pageIndex;

	public static void active(Context context) {
		context.startActivity(new Intent(context, HotGameActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_games);
		mController = Controller.getInstance(this);
		// Registers for load results on the shared controller; onDestroy removes the same
		// callback, so the two calls stay paired.
		mController.addResultCallback(wrappee);
		IntentFilter mFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Any completed download makes the adapter redraw its rows; onDestroy unregisters the
		// receiver.
		registerReceiver(mDownloadReceiver, mFilter);
		initView();
	}

	private void initView() {
		setBarTitle(R.string.hot_recommend);
		setLeftTitleOnClick();
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mAdapter = new MyGamesAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						boolean hasMore = hasMoreData();
						if (hasMore) {
							// The index is advanced before the request and stepped back if the
							// request fails.
							pageIndex++;
							initData();
						} else {
							loadFinished();
							mListView.setHasMoreData(hasMore);
							ToastUtil.showToast(mContext,
									R.string.no_more_data,
									Toast.LENGTH_SHORT);
						}
					}
				});
		mListView.openHeader();
	}

	private void initData() {
		// When no user is logged in, 0 is sent as the user id.
		int userId = mController.getUser() == null ? 0 : mController
				.getUser().getUid();
		mController.loadHotGame(userId, pageIndex);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// Pages hold ten items. With totalCount 25, page 1 gives 25 > 20, so page 2 may load; page
		// 2 gives 25 > 30, which is false, so loading stops.
		return totalCount > (pageIndex + 1) * 10;
	}

	private void networkErr() {
		// On a later page, stepping back undoes the pull-up increment so the next pull retries
		// that page. On page 0, the error view is shown only when the list has nothing yet;
		// otherwise only a toast appears.
		if (pageIndex > 0) {
			pageIndex -- ;
			ToastUtil.showToast(mContext, R.string.not_active_network,
					Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network,
					Toast.LENGTH_SHORT);
		}
	}

	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onLoadHotGame(GameResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				mList = result.getList();
				// Page 0 reattaches the adapter and replaces its contents, or shows the no-data
				// state for an empty result; later pages are appended to what is already shown.
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mList);
					}
				} else {
					mAdapter.addData(mList);
				}
			} else if (result.isNetworkErr()) {
				HotGameActivity.this.networkErr();
			} else {
				// Other failures also undo a pull-up increment, then show the message taken from
				// the result.
				if (pageIndex > 0) {
					pageIndex -- ;
				}
				ToastUtil.showToast(mContext, result.getMsg(HotGameActivity.this),
						Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(wrappee);
		unregisterReceiver(mDownloadReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position maps straight to the adapter's game.
		GamesActivity.active(mContext, mAdapter.getItem(position));
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		if (isSuccess) {
			// A successful login reloads from the first page; a failed one closes the screen.
			pageIndex = 0;
			initData();
		} else {
			finish();
		}
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
