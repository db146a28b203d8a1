/*
 * Shows the publishable activity categories in three grids and opens the publish screen for the
 * one tapped. Categories come from the shared Controller: onResume draws whatever it already
 * holds, and a pull-down refresh, started automatically when the view is first built, asks it to
 * reload, with the answer arriving in wrappee, which redraws and ends the refresh animation.
 * loadActiveClassifyData splits the list by cat_type into three lists that onItemClick indexes by
 * position, so each grid and its list must stay in step. The root view is built once and reused
 * across onCreateView calls, and taps need a logged-in user.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.BaseFragment;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ActiceClassifyAdapter;
import com.caldelix.dajia.http.rs.ActivityClassifyResultList;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.NoScrollGridView;
import com.caldelix.dajia.widget.RefreshableScrollView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class PublishFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private RefreshableScrollView mRootView;
	private NoScrollGridView gridViewActive;
	private NoScrollGridView gridViewBusiness;
	private NoScrollGridView gridViewXinyuan;
	private ActiceClassifyAdapter acticeClassifyAdapter;
	private ActiceClassifyAdapter acticeBusinessAdapter;
	private ActiceClassifyAdapter acticeXinyuanAdapter;
	/**
	 * Last category list, taken from the Controller cache or a reload; it can be null.
	 */
	private ArrayList<ActivityClassify> list;
	private Controller mController;
	private User mUser;
	private int postionItem;
	/**
	 * Per-grid lists rebuilt on each load: mActiveT feeds gridViewActive (cat_type 1), mActiveF
	 * feeds gridViewBusiness (2), mActiveX feeds gridViewXinyuan (3).
	 */
	ArrayList<ActivityClassify> mActiveF;
	ArrayList<ActivityClassify> mActiveT;
	ArrayList<ActivityClassify> mActiveX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = Controller.getInstance(mContext);
		// Registered here and removed in onDestroy, so reload results reach this fragment for its
		// whole life, even while its view is detached.
		mController.addResultCallback(wrappee);
		list = new ArrayList<ActivityClassify>();
		mUser = mController.getUser();
	}
	
	private void loadActiveClassifyData(ArrayList<ActivityClassify> list) {
		// A null list leaves the grids and the three lists as they were.
		if(list == null)return ;
		    mActiveF = new ArrayList<ActivityClassify>();
			mActiveT = new ArrayList<ActivityClassify>();
			mActiveX = new ArrayList<ActivityClassify>();
			// Entries of any other cat_type are dropped; for example types 1, 2, 4, 3 give one
			// entry each to mActiveT, mActiveF and mActiveX and drop the 4.
			for(int i=0;i<list.size();i++){
				ActivityClassify activityClassify = list.get(i);
				if(activityClassify.getCat_type() == 1){
					mActiveT.add(activityClassify);
				}else if(activityClassify.getCat_type() == 2){
					mActiveF.add(activityClassify);
				}else if(activityClassify.getCat_type() == 3){
					mActiveX.add(activityClassify);
				}
			}
			// Each adapter gets the same new list that onItemClick will read, so grid positions
			// match list indexes.
			acticeClassifyAdapter.changeData(mActiveT);
			acticeBusinessAdapter.changeData(mActiveF);
			acticeXinyuanAdapter.changeData(mActiveX);
			//设置监听
			gridViewActive.setOnItemClickListener(this);
			gridViewBusiness.setOnItemClickListener(this);
			gridViewXinyuan.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		// By onResume, onCreateView has already created the adapters that loadActiveClassifyData
		// writes to.
		list = mController.getActiveClassify();
		loadActiveClassifyData(list);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a repeat call the cached view is detached from its old parent before being returned,
		// since a view can have only one parent.
		if (mRootView != null) {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
			mRootView.setAdapter(null);
		} else {
			mRootView = new RefreshableScrollView(getActivity());
			
			// The inflated layout serves as the scroll view's header; the list itself has no
			// adapter.
			View view = inflater.inflate(R.layout.frament_publish_actve, null);
			gridViewActive = (NoScrollGridView) view.findViewById(R.id.gridView_active);
			gridViewBusiness = (NoScrollGridView) view.findViewById(R.id.gridView_business);
			gridViewXinyuan = (NoScrollGridView) view.findViewById(R.id.gridView_xinyuan);
			mRootView.addHeaderView(view);
			
			mRootView.setLastUpdateTime();
			mRootView.setup2();
			
			mRootView.setAdapter(null);
			mRootView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							initData();
						}
						
						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

						}
					});
			initView(view);
			// Only on first creation: starts a pull-down refresh, which runs initData and the
			// remote load.
			mRootView.doPullRefreshing(true, 200);
		}

		return mRootView;
	}
	
	private void initView(View view) {
		acticeClassifyAdapter = new ActiceClassifyAdapter();
		acticeBusinessAdapter = new ActiceClassifyAdapter();
		acticeXinyuanAdapter = new ActiceClassifyAdapter();
		gridViewActive.setAdapter(acticeClassifyAdapter);
		gridViewBusiness.setAdapter(acticeBusinessAdapter);
		gridViewXinyuan.setAdapter(acticeXinyuanAdapter);
		gridViewActive.setOnItemClickListener(this);
		gridViewBusiness.setOnItemClickListener(this);
		gridViewXinyuan.setOnItemClickListener(this);
	}
	
	private void initData() {
		mController.loadActiveClassify();
	}

	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		
		/**
		 * 加载活动分类
		 */
		@Override
		public void onLoadActiveClassify(
				ActivityClassifyResultList result) {
			// Success replaces list and redraws; either failure keeps the previous grids.
			// loadFinished runs in every case, so the refresh indicator always stops.
			if(result.isSuccess()){
				list = result.getList();
				loadActiveClassifyData(list);
			}else if(result.isNetworkErr()){
				ToastUtil.showToast(mContext, R.string.not_active_network,Toast.LENGTH_SHORT);
			}else {
				ToastUtil.showToast(mContext, result.getMsg(getActivity()),Toast.LENGTH_LONG);
			}
			loadFinished();
		}
	};

	@Override
	public void onDestroy() {
		mController.removeResultCallback(wrappee);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps do nothing unless checkLogin passes.
		if(!checkLogin()) return;
		//发布类活动
		if(parent == gridViewActive){
				ActivityClassify classify = mActiveT.get(position);
				PublishActiveActivity.active(mContext,classify.getCat_id(),classify.getCat_name(),1);
		//商务活动
		}else if(parent == gridViewBusiness){
				ActivityClassify classify = mActiveF.get(position);
				PublishActiveActivity.active(mContext,classify.getCat_id(),classify.getCat_name(),2);
		//情缘活动
		}else if(parent == gridViewXinyuan){
			// In the third grid, position 2 opens the search screen with 3 instead of publishing;
			// other positions publish with type 3, as the first two grids do with 1 and 2.
			if(position!=2){
				ActivityClassify classify = mActiveX.get(position);
				PublishActiveActivity.active(mContext,classify.getCat_id(),classify.getCat_name(),3);
			}else {
				((MainActivity)getActivity()).showSearchFragment(3);
			}
		}
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		// Only a successful login refreshes the cached user.
		if(isSuccess){
			mUser = mController.getUser();
		}
	}
	
	private void loadFinished() {
		// Both directions are completed, though only pull-down starts a load here.
		mRootView.onPullDownRefreshComplete();
		mRootView.onPullUpRefreshComplete();
	}
}
