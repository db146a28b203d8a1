/*
 * Shows a paged list of hot videos in a RefreshableListView that is built in code and placed in
 * the title-bar layout's content frame. Pull-down reloads page 0, and pull-up requests the next
 * page of ten while totalCount allows it, each through the shared Controller. The callback wrappee
 * receives each result and replaces the list for page 0 or appends for later pages. It steps
 * pageIndex back after a failed later page. Tapping a row opens VideoInforActivity for the video
 * stored in that row's view tag.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.VideoAdapter;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class HotVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Controller mController;
	private FrameLayout mContent;
	private RefreshableListView mListView;
	private VideoAdapter vAdapter;
	/**
	 * Zero-based index of the last requested page; pull-up raises it before loading and failures
	 * lower it again.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;

	public static void active(Context context) {
		context.startActivity(new Intent(context, HotVideoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_bar);
		mController = Controller.getInstance(mContext);
		// Paired with removeResultCallback in onDestroy.
		mController.addResultCallback(wrappee);
		vAdapter = new VideoAdapter(mContext);
		initView();
	}

	private void initView() {
		setLeftTitleOnClick();
		setBarTitle(getResources().getString(R.string.hot_video_title));

		mContent = (FrameLayout) findViewById(R.id.content);
		mListView = new RefreshableListView(this);
		mContent.addView(mListView);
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
							// Raised before the request; wrappee or networkErr lowers it if the
							// load fails.
							pageIndex++;
							initData();
						} else {
							loadFinished();
							mListView.setHasMoreData(hasMore);
							ToastUtil.showToast(mContext,
									R.string.no_more_data,Toast.LENGTH_SHORT);
						}
					}
				});
		mListView.setAdapter(vAdapter);
		mListView.openHeader();
	}

	private void initData() {
		User user = Controller.getInstance(this).getUser();
		int userId = 0;
		if (user != null) {
			userId = user.getUid();
		}
		// Unlike the game screen, the page index comes before the user id in this call; the user
		// id is 0 when nobody is logged in.
		mController.loadHotVideo(pageIndex, userId);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// Ten items per page: with totalCount 10, page 0 gives 10 > 10, which is false, so no
		// second page is requested.
		return totalCount > (pageIndex + 1) * 10;
	}

	private void networkErr() {
		// A failed later page is undone so the next pull retries it. On page 0 the error view
		// appears only if the list is still empty.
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
		public void onLoadHotVideo(VideoResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				ArrayList<Video> vList = result.getList();
				// The first page reattaches the adapter and replaces its data, or shows the
				// no-data state when empty; later pages append.
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(vAdapter);
						vAdapter.changeData(vList);
					}
				} else {
					vAdapter.addData(vList);
				}
			} else if (result.isNetworkErr()) {
				HotVideoActivity.this.networkErr();
			} else {
				// Non-network failures also undo a pull-up increment before the result's message
				// is shown.
				if (pageIndex > 0) {
					pageIndex -- ;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext),
						Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	public void onDestroy() {
		// The callback is removed before the base class teardown runs.
		mController.removeResultCallback(wrappee);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The Video is read from the row view's R.id.fixed_tag_data tag, wrapped in
		// VideoAdapter.Data, rather than fetched from the adapter by position.
		VideoInforActivity.active(mContext, ((VideoAdapter.Data<Video>) UiUtil.getViewTagValue(view, R.id.fixed_tag_data)).data.getVid());
	}
}
