/*
 * Lists the signed-in user's own videos in a pull-to-refresh list that loads ten items per page.
 * Pulling down resets pageIndex to 0 and reloads. Pulling up advances pageIndex only while
 * hasMoreData reports that totalCount reaches past the current page. initData asks the Controller
 * for the page, and the answer arrives in the wrappee callback. The callback is registered in
 * onCreate and removed in onDestroy. It replaces the list for page 0, appends rows for later
 * pages, and steps pageIndex back when a later page fails. Tapping a row opens either the forward
 * detail or the video detail.
 */
package com.caldelix.dajia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.HeadDynamicAdapter;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.LogUtils;

import java.util.ArrayList;

public class MyVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	private Video dynamic;
	private RefreshableListView mListView;
	private HeadDynamicAdapter mAdapter;
	/**
	 * Zero-based page number of the last requested page; it is sent as-is with each request.
	 */
	protected int pageIndex;
	protected int totalCount;
	private Controller mController;
	/**
	 * Holds only the most recently received page, not the whole list.
	 */
	private ArrayList<Video> mList;
	private TextView tv;
	private int userId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		mController = Controller.getInstance(this);
		mController.addResultCallback(wrappee);
		initView();

		// The list header is opened only when checkLogin returns true.
		if (checkLogin())
			mListView.openHeader();
	}
	
	private void initView()
	{
		setBarTitle(R.string.my_dynamics);
		setLeftTitleOnClick();
		mListView = (RefreshableListView)findViewById(R.id.listview);
		mAdapter = new HeadDynamicAdapter(mContext);
		mListView.setAdapter(mAdapter);
			mListView.setup();
			mListView.setOnItemClickListener(this);
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					pageIndex = 0;
					initData();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					boolean canLoadMoreData = hasMoreData();
					if (canLoadMoreData) {
						// pageIndex is advanced before the request and stepped back if the load
						// fails.
						pageIndex++;
					} else {
						loadFinished();
						mListView.setHasMoreData(canLoadMoreData);
						ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
						return;
					}
					initData();
				}
		    });
	}
	private void initData() {
		User user = mController.getUser();
		// Without a signed-in user the list cannot be loaded, so it opens the login screen and
		// closes itself.
		if (user == null) {
			startActivity(new Intent(mContext,LoginActivity.class));
			finish();
		}else{
		    userId = user.getUid();
		    mController.loadMyDynamicByUid(userId, userId, 1, pageIndex);
		}
	}
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onLoadMyDynamicByUid(VideoResultList result) {
			// The refresh indicator is stopped first, whether the load succeeded or not.
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				mList = result.getList();
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					}else{
						// Setting the adapter again brings back the list when an earlier empty or
						// error state had replaced it.
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mList);
					}
				}else{
					mAdapter.addData(mList);
				}
			} else{
				if(result.isNetworkErr()){
					networkErr();
				}else{
					// A failed later page is rolled back so the next pull-up asks for the same
					// page again.
					if (pageIndex > 0) {
						--pageIndex;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}
		@Override
		public void onPraise(SimpleResult result) {
			// A result code of 1 counts as success, and the shown praise count goes up by one.
			if (result.getResult_code()==1) {
				dynamic.setUp_count(dynamic.getUp_count()+1);
				tv.setText(dynamic.getUp_count()+"");
			}
			else{
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};
	private void loadFinished(){
		mListView.loadFinished();
	}
	// 10 items per page
	private boolean hasMoreData(){
		// For example, with totalCount 25 and pageIndex 1, 25 > 20 allows a third page; at
		// pageIndex 2, 25 > 30 stops loading.
		return totalCount > (pageIndex+1)*10;
	}
	private void networkErr() {
		// On a later page the rows already loaded stay, so only a toast is shown. On page 0 the
		// error view appears only if nothing is listed yet.
		if (pageIndex > 0) {
			--pageIndex;
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}else{
			if (mListView.isEmpty()) {
				mListView.networkErr();
			}else{
				ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops the controller from sending results to this finished
		// activity.
		mController.removeResultCallback(wrappee);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Video dynamic = (Video) view.getTag();
		if (dynamic!=null) {
			// A positive rid marks a forwarded item, which opens its own detail screen. Other
			// items open by video id.
			if (dynamic.getRid() > 0) {
				ForwordInfoActivity.active(mContext, dynamic);
			}else{
				VideoInforActivity.active(mContext,dynamic.getVid());
			}
		}else{
			// Rows with no Video tag fall back to using the row id as the video id.
			VideoInforActivity.active(mContext,(int) id);
		}	
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		LogUtils.i("tag", "isSuccess===================>>>>"+isSuccess);
		// After a successful login the list is loaded for the new user; if login fails the screen
		// closes.
		if (isSuccess) {
			initData();
		}else{
			finish();
		}
	}
}
