/*
 * Searches other users by nickname and shows them in a pull-to-refresh list, loaded 10 at a time.
 * Pull gestures and a successful login refresh call initData, which asks the shared Controller for
 * one page using the stored nickname. The answer comes back in resultCallback, which replaces the
 * list for page 0 and appends for later pages. resultCallback is registered in onCreate and
 * removed in onDestroy so the activity stops receiving results once destroyed.
 */
package com.caldelix.dajia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyPlayerAdapter;
import com.caldelix.dajia.http.rs.UserResultList;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;

import java.util.ArrayList;

public class SearchUserActivity extends BaseActivity  implements
		android.widget.AdapterView.OnItemClickListener, View.OnClickListener{
	
	private Controller mController;
	private RefreshableListView mListView;
	private MyPlayerAdapter mAdapter;
	/**
	 * Zero-based page last requested. Failed loads step it back so the next pull-up asks for the
	 * same page again.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;
	private int userId;
	/**
	 * Trimmed search text, set only by the search button. An empty value is sent as-is on the
	 * first load.
	 */
	private String nickname ="";
	
	private EditText  editTextSearch;
	private Button    buttonSearch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(resultCallback);
		
		initView();
		mListView.openHeader();
	}
	
	private void initView() {
		findViewById(R.id.header_left_img).setOnClickListener(this);
		mListView = (RefreshableListView) findViewById(R.id.listview);
		editTextSearch =  (EditText) findViewById(R.id.searchEt);
		editTextSearch.setFocusable(true);
		buttonSearch = (Button) findViewById(R.id.cancelTv);
		buttonSearch.setOnClickListener(this);
		mAdapter = new MyPlayerAdapter(this, false);
		mListView.setAdapter(mAdapter);
		
		checkLogin();
			
			mListView.setup();
			mListView.setOnItemClickListener(this);
			mListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pull-down always restarts from the first page, which replaces the
							// adapter contents instead of appending.
							pageIndex = 0;
							initData();
						}
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pull-up asks for the next page only while the server total exceeds
							// what has been loaded. Otherwise it closes the refresh indicator and
							// disables further loading.
							boolean hasMoreData = hasMoreData();
							if (hasMoreData) {
								pageIndex++;
								initData();
							} else {
								loadFinished();
								mListView.setHasMoreData(hasMoreData);
								ToastUtil.showToast(mContext,
										R.string.no_more_data,
										Toast.LENGTH_SHORT);
							}
						}
					});

	}
	
	
	private void initData() {
		User user = mController.getUser();
		// Without a logged-in user nothing is requested and the list is left as it is.
		if (user != null) {
			userId = user.getUid();
			if(pageIndex==0)
			 {
				// Setting the adapter again for a first-page load makes the list rebind to it.
				mListView.setAdapter(mAdapter);
			 }
			mController.loadUserSearchList(userId, pageIndex, nickname);
		}
	}


	private boolean hasMoreData() {
		// Assumes 10 items per page. For example, totalCount 25 with pageIndex 1 gives 25 > 20, so
		// there is more; at pageIndex 2, 25 > 30 is false.
		return totalCount > ((pageIndex + 1) * 10);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}
	
	private void networkErr() {
		// A failed later page undoes the increment from pull-up. A failed first page shows the
		// list's error view only if nothing is displayed; otherwise it keeps the old rows and
		// shows a toast.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(mContext, R.string.not_active_network,
					Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(mContext, R.string.not_active_network,
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlayerInfoActivity.active(mContext, mAdapter.getItem(position).getUid());
	}
	
	@Override
	public void onDestroy() {
		mController.removeResultCallback(resultCallback);
		super.onDestroy();
	}
	
	private Controller.ResultCallback resultCallback = new Controller.ResultCallback() {

		@Override
		public void onLoadUserSearchList(UserResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				// Keeps the server total for hasMoreData, even when the page is empty.
				totalCount = result.getTotalCount();
				ArrayList<User> mlist = result.getList();
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mAdapter.changeData(mlist);
					}
				} else {
					mAdapter.addData(mlist);

				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// For other failures, the page is rolled back here, because networkErr is not
				// called on this path.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext),
						Toast.LENGTH_SHORT);
			}
		}
	};
	
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == buttonSearch) {
			// Stores the trimmed text for initData to send, then opens the list header.
			nickname = editTextSearch.getText().toString().trim();
			AndroidUtils.hideKeyboard(v);
			mListView.openHeader();
		}
		
      if (v.getId()==R.id.header_left_img) {
    	  AndroidUtils.hideKeyboard(v);
    	  finish();
      }
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		// If login fails, the screen closes because the search needs a user id.
		if (isSuccess) {
			initData();
		} else {
			finish();
		}
	}
	
	
	

}
