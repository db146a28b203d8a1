/*
 * Lists the user's activities under four tabs (applied, followed, finished, published) with paged
 * pull-to-refresh. A tab click sets type 1 to 4, detaches the adapter and opens the header.
 * Pulling down resets pageIndex to 0 and loads through loadMyParty, and pulling up moves to the
 * next page only while hasMoreData holds. mCallback replaces page 0 or appends later pages, and on
 * failure steps pageIndex back. initData does nothing until a tab has been clicked, and without a
 * user it opens LoginActivity and finishes.
 */
package com.caldelix.dajia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ActiveListAdapter;
import com.caldelix.dajia.http.rs.ActivityResultList;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 我的活动 
 */
public class MyActiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The last clicked tab; while it is null initData sends no request.
	 */
	private View mCurrentClickView = null;
	
	private RefreshableListView mListView;
	
	private ActiveListAdapter mAdapter;

	/**
	 * Zero-based page; totalCount holds the server's total used by hasMoreData.
	 */
	private int pageIndex = 0;

	private int totalCount = 0;
	
	private LinearLayout rootView = null;
	
	private SearchSyncNavigationBar syncBar;
	
	/**顶部导航视图**/
	private LinearLayout mNavigationBar;
	
	/**
	 * Parallel to ids: entry i labels the tab that onNavigationBarClick maps to type i + 1.
	 */
	private final int[] buttonTexts =new int[]{
			R.string.active_applyed,
			R.string.active_focus,
			R.string.active_finish,
			R.string.active_publish
	};
	private final int[]ids = new int[]{
			R.id.navigation_bar_1,
			R.id.navigation_bar_2,
			R.id.navigation_bar_3,
			R.id.navigation_bar_4
	};
	
	private Controller mController;
	
	private int userId;
	
	private int type = 1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_active);
		mController = Controller.getInstance(mContext);
		initView();
		mListView.openHeader();
	}

	private void initView() {
		setBarTitle(R.string.my_active);
		setLeftTitleOnClick();

        rootView = (LinearLayout) findViewById(R.id.content);
        // The container is cleared so the navigation bar built below is its only child.
        rootView.removeAllViews();
        
        /*** 动态添加导航栏 */
  		syncBar = new SearchSyncNavigationBar(mContext, buttonTexts,ids,R.id.navigation_bar_1, android.R.color.transparent, R.drawable.searchsycnavigation_item_select_bg, R.color.text_show_color);
  		syncBar.setOnClickListener(this);
  		FrameLayout.LayoutParams
  		params = new FrameLayout.LayoutParams(
  				FrameLayout.LayoutParams.MATCH_PARENT,
  				FrameLayout.LayoutParams.WRAP_CONTENT);
  		mNavigationBar = syncBar.getNavigationBar();
  		rootView.addView(mNavigationBar, params);
  		
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mAdapter = new ActiveListAdapter(this);
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The check uses the current page. setHasMoreData is called again after either
				// branch.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex ++;
					initData(type);
				} else {
					loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data, 0);
				}
				mListView.setHasMoreData(hasMoreData);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int party_id = mAdapter.getItem(position).getParty_id();
				ActiveDetailsActivity.active(mContext,party_id);
			}
		});
		
		// Selects the first tab only when checkLogin returns true.
		if (checkLogin()) {
			syncBar.check(R.id.navigation_bar_1);
		}
	}
	
	private void initData(int type){
		if (mCurrentClickView != null) {
			User user = mController.getUser();
			if (user == null) {
				startActivity(new Intent(mContext,LoginActivity.class));
				finish();
			} else {
				userId = user.getUid();
				mController.loadMyParty(userId, pageIndex,type, mCallback);
			}
		}
	}
	
	Controller.SimpleCallback<ActivityResultList> mCallback = new Controller.SimpleCallback<ActivityResultList>() {
		@Override
		public void onCallback(ActivityResultList result) {
			// The refresh is ended first on every outcome.
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				ArrayList<Active> list = result.getList();
				// The first page shows the empty state or reattaches the adapter, which a tab
				// switch detached, and replaces its rows. Later pages append.
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(list);
					}
				} else {
					mAdapter.addData(list);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// Stepping back keeps the next pull-up on the page that failed.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
			}
		}
	};
	
	private void loadFinished(){
		mListView.loadFinished();
	}
	
	/**
	 * 网络错误
	 */
	private void networkErr() {
		// A failed later page steps back and shows a toast. A first page with nothing shown gets
		// the list's network-error view. Otherwise the shown rows stay and only a toast appears.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(mContext, R.string.not_active_network, 0);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network, 0);
		}
	}

	
	@Override
	public void onClick(View v) {
		// A repeat click on the current tab is ignored.
		if (mCurrentClickView == null || mCurrentClickView != v) {
            mCurrentClickView = v;
            /** 获取导航栏视图ID */
            int viewId = v.getId();
            onNavigationBarClick(viewId);
        }
	}
	
	private void onNavigationBarClick(int viewId){
		if (ids[0] == viewId) {
			type = 1;
		} else if (ids[1] == viewId) {
			type = 2;
		} else if (ids[2] == viewId) {
			type = 3;
		} else if (ids[3] == viewId) {
			type = 4;
		}
		// The old tab's rows are removed before the reload for the new type.
		mListView.setAdapter(null);
		mListView.openHeader();
	}
	
	/** 每页10条 */
	private boolean hasMoreData() {
		// With totalCount 25: page 1 gives 25 > 20, so there is more; page 2 gives 25 > 30, so
		// there is none.
		return totalCount > (pageIndex + 1) * 10;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		 if(isSuccess){
			syncBar.check(R.id.navigation_bar_1);
        	 initData(type);
        }else{
        	finish();
        }
	}
}
