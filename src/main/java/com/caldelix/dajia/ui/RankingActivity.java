/*
 * Shows a three-tab ranking screen in one pull-to-refresh list, swapping that list's adapter when
 * a tab is clicked. onClick records the clicked tab view in mCurrentClickView, and every paging
 * helper and loadData branch on that view's id. loadData asks the shared Controller for the
 * selected tab's data, and the answers come back through resultCallback, which replaces a tab's
 * rows for page 0 and appends them for later pages. Each tab keeps its own page index and total
 * count, so switching tabs keeps each tab's position. The callback is registered in onCreate and
 * removed in onDestroy.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyActivityAdapter;
import com.caldelix.dajia.adapter.MyGamesAdapter;
import com.caldelix.dajia.adapter.VideoAdapter;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 游戏明星榜
 */
public class RankingActivity extends BaseActivity {

	/**
	 * Container found by the content id; initView empties it and puts the navigation bar's fixed
	 * header in it.
	 */
	private LinearLayout rootView = null;
	
	private MyActivityAdapter mActivityAdapter;
	private MyGamesAdapter mClassifyAdapter;
	private VideoAdapter mVideoAdapter;
	private Controller mController;
	/**
	 * User id sent with each controller request; loadData sets it to 0 when the controller has no
	 * user.
	 */
	private int mUid;
	
	/**
	 * Tab view last clicked. It is null until the first onClick, and while it is null loadData and
	 * the paging helpers do nothing, and hasMoreData returns false.
	 */
	private View mCurrentClickView = null;
	
	//-------------------page index--------------------------------------------
	private int mGameActivityPageIndex;
	private int mGameVideoPageIndex;
	private int mGamePlayerPageIndex;
	//-------------------total count-------------------------------------------
	private int mGameActivityTotalCount;
	private int mGameVideoTotalCount;
	private int mGamePlayerTotalCount;
	
	
	private LinearLayout mFixedHeader;
	private RefreshableListView mListView;
	/**
	 * buttonTexts and ids are parallel: position i gives the label and view id of tab i, and
	 * ids[0], ids[1] and ids[2] are the activity, video and third tabs everywhere below.
	 */
	private final int[] buttonTexts = new int[]{R.string.hot_activity, R.string.great_video,R.string.active_dajia};
	private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
	
	/**
	 * 激活活动
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, RankingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_superior_player);
		mController = Controller.getInstance(mContext);
		// Registered before any loadData call, because responses reach this screen only through
		// this callback.
		mController.addResultCallback(resultCallback);
		initView();
		
		mListView.openHeader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the activity tab's index is reset on resume; the video and third tabs keep their
		// page index.
		mGameActivityPageIndex = 0;
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		mController.removeResultCallback(resultCallback);
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		setLeftTitleOnClick();
		setBarTitle(getResources().getString(R.string.superior_player_title));
		
		rootView = (LinearLayout) findViewById(R.id.content);
		// Cleared first so the fixed header becomes the container's only child.
		rootView.removeAllViews();
		
		SearchSyncNavigationBar syncBar = new SearchSyncNavigationBar(
				RankingActivity.this, 
				buttonTexts, 
				ids, 
				android.R.color.white, 
				android.R.color.white, 
				R.color.search_navi_bar_font);
		syncBar.setOnClickListener(this);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mFixedHeader = syncBar.getFixedHeader();
		rootView.addView(mFixedHeader, params);
		
		mListView = (RefreshableListView)findViewById(R.id.listview);
		mListView.getRefreshableView().setFooterDividersEnabled(false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the current tab's index to 0 makes its callback take the replace
				// branch instead of appending.
				resetPageIndex();
				loadData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The index advances only when more pages exist; otherwise refreshing is stopped
				// and a toast shown. setHasMoreData then tells the list whether further pull-ups
				// should load.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndexIncrease();
					loadData();
				} else {
					loadFinished();
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
				mListView.setHasMoreData(hasMoreData);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Type and data come from tags stored on the clicked row view. The type picks the
				// target screen, and the data cast must match what that row stored: a
				// VideoAdapter.Data wrapping a Video for the video case, a Game otherwise.
				int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
				Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
				if (5 == type) {////////////////活动=》详情
					Game game = (Game)tagData;
					GamesActivity.active(mContext, game.getCid());
				}
				else if(1 == type){//////视频
					Video video = ((VideoAdapter.Data<Video>) tagData).data;
					VideoInforActivity.active(mContext, video.getVid());
				}
				else if(3 == type){//////////游戏达人
					Game game = (Game)tagData;
					SuperiorPlayerActivity.active(mContext, game);
				}
			}
		});
		mActivityAdapter = new MyActivityAdapter(mContext);
		mClassifyAdapter = new MyGamesAdapter(mContext);
		mVideoAdapter = new VideoAdapter(mContext);
		// mCurrentClickView is set only by onClick, the bar's listener, and loadData returns early
		// until it is set.
		syncBar.check(R.id.navigation_bar_1);
	}
	
	/**
	 * 数据加载完毕
	 */
	private void loadFinished(){
		mListView.loadFinished();
	}
	
	/**
	 * 网络异常
	 */
	private void networkErr() {
		//如果不是第一页网络异常
		if (this.getPageIndex() > 0) {
			pageIndexDiscrease();
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}
		//如果是第一页网络异常，同时数据为空
		else if (mListView.isEmpty()) {
			mListView.networkErr();
		}
		//如果是第一页网络异常，同时数据不为空
		else {
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 获取当前分页索引
	 */
	private int getPageIndex() {
		int pageIndex = 0;
		if (mCurrentClickView == null) {
			return pageIndex;
		}
		int id = mCurrentClickView.getId();
		if (id == ids[0]) {
			pageIndex = mGameActivityPageIndex;
		} else if (id == ids[1]) {
			pageIndex = mGameVideoPageIndex;
		} else if (id == ids[2]) {
			pageIndex = mGamePlayerPageIndex;
		}
		return pageIndex;
	}
	
	/**
	 * 是否还有更多的数据
	 */
	private boolean hasMoreData() {
		// Pages hold ten items for the first two tabs. For example, with 25 items on page index 1,
		// 25 > 20 means more data; on page index 2, 25 > 30 means none.
		int pageIndex = 0;
		int totalCount = 0;
		if (mCurrentClickView == null) {
			return false;
		}
		int id = mCurrentClickView.getId();
		if (id == ids[0]) {
			pageIndex = mGameActivityPageIndex;
			totalCount = mGameActivityTotalCount;
		} else if (id == ids[1]) {
			pageIndex = mGameVideoPageIndex;
			totalCount = mGameVideoTotalCount;
		} else if (id == ids[2]) {
			pageIndex = mGamePlayerPageIndex;
			totalCount = mGamePlayerTotalCount;
			return (totalCount > ((pageIndex + 1) * totalCount));
		}
		return (totalCount > ((pageIndex + 1) * 10));
	}
	
	/**
	 * 重置当前页索引为0
	 */
	private void resetPageIndex() {
		if (mCurrentClickView == null) {
			return;
		}
		int id = mCurrentClickView.getId();
		if (id == ids[0]) {
			mGameActivityPageIndex = 0;
		} else if (id == ids[1]) {
			mGameVideoPageIndex = 0;
		} else if (id == ids[2]) {
			mGamePlayerPageIndex = 0;
		}
	}
	
	/**
	 * 页面索引+1
	 */
	private void pageIndexIncrease() {
		if (mCurrentClickView == null) {
			return;
		}
		int id = mCurrentClickView.getId();
		if (id == ids[0]) {
			mGameActivityPageIndex++;
		} else if (id == ids[1]) {
			mGameVideoPageIndex++;
		} else if (id == ids[2]) {
			mGamePlayerPageIndex++;
		}
	}
	
	/**
	 * 页面索引-1
	 */
	private void pageIndexDiscrease() {
		if (mCurrentClickView == null) {
			return;
		}
		int id = mCurrentClickView.getId();
		// Each index is decremented only when above 0, so it never goes negative.
		if (id == ids[0] && mGameActivityPageIndex > 0) {
			mGameActivityPageIndex--;
		} else if (id == ids[1] && mGameVideoPageIndex > 0) {
			mGameVideoPageIndex--;
		} else if (id == ids[2] && mGamePlayerPageIndex > 0) {
			mGamePlayerPageIndex--;
		}
	}
	
	/**
	 * 加载网络数据
	 */
	private void loadData() {
		if (mCurrentClickView == null) {
			return;
		}
		
		// The user is read again on every load, so a change of login is used by the next request.
		User user = mController.getUser();
		if (user == null) {
			mUid = 0;
		} else {
			mUid = user.getUid();
		}
		
		int viewId = mCurrentClickView.getId();
		if(ids[0] == viewId){
			MobclickAgent.onEvent(mContext, "click_video_search");
			mController.loadActive(mUid, mGameActivityPageIndex, 1);
		}
		else if(ids[1] == viewId){
			mController.loadHotVideo(mGameVideoPageIndex, mUid);
		}
		else if(ids[2] == viewId){
			// This request carries no page index, unlike the other two.
			mController.loadIndustry(mUid);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		// Clicking the tab that is already selected does nothing, so its adapter is not set again.
		if(mCurrentClickView != null && mCurrentClickView == arg0){
			return;
		}
		// Stored before the id is matched, so a view not in ids still becomes current, and the
		// helpers then match none of their branches.
		mCurrentClickView = arg0;
		for(int i = 0 ; i < ids.length ; i++){
			if(viewId == ids[i]){
				setAdapter(viewId);
				// Re-enables load-more for the newly shown tab; the header is opened only when the
				// list reports no rows.
				mListView.setHasMoreData(true);
				if(mListView.isEmpty()){
					mListView.openHeader();
				}
				break;
			}
		}
	}
	
	/**
	 * Logs an analytics event and attaches the tab's own adapter. Adapters live for the whole
	 * activity, so rows loaded earlier show again when the user returns to a tab.
	 */
	private void setAdapter(int viewId){
		if(ids[0] == viewId){
			MobclickAgent.onEvent(mContext, "click_game_introduce");
			mListView.setAdapter(mActivityAdapter);
		}
		else if(ids[1] == viewId){//设置视频的Adapter
			MobclickAgent.onEvent(mContext, "click_game_video_list");
			mListView.setAdapter(mVideoAdapter);
		}
		else if(ids[2] == viewId){//设置游戏达人的Adapter
			MobclickAgent.onEvent(mContext, "click_game_player_list");
			mListView.setAdapter(mClassifyAdapter);
		}
	}
	
	/**
	 * Used by the callbacks because a response may arrive after the user has switched to another
	 * tab.
	 */
	private boolean isCurrentTab(int viewId) {
		return mCurrentClickView != null && mCurrentClickView.getId() == viewId;
	}
	
	private Controller.ResultCallback resultCallback = new Controller.ResultCallback() {
		
		/**
		 * 加载热门视频结果回调
		 */
		@Override
		public void onLoadHotVideo(VideoResultList result) {
			// Called first so the refresh indicator stops whatever the outcome.
			loadFinished();
			if (result.isSuccess()) {
				// Saved for hasMoreData to compare against the loaded pages.
				mGameVideoTotalCount = result.getTotalCount();
				ArrayList<Video> results = result.getList();
				// Page 0 replaces the adapter's rows; any later page is appended.
				if (mGameVideoPageIndex == 0) {
					if (result.isEmpty()) {
						if (isCurrentTab(ids[1])) {
							mListView.noData();
						}
					} else {
						mListView.setVisibility(View.VISIBLE);
						// The adapter is attached again only while this tab is selected, so a late
						// first page does not replace another tab's list.
						if (isCurrentTab(ids[1])) {
							mListView.setAdapter(mVideoAdapter);
						}
						mVideoAdapter.changeData(results);
					}
				} else {
					// Appending touches only this tab's adapter, so it is done whether or not the
					// tab is shown.
					mVideoAdapter.addData(results);
				}
	    	} else if (result.isNetworkErr()) {
	    		networkErr();
	    	} else {
	    		// Any other failure shows the server's message and steps a later page back.
	    		if (mGameVideoPageIndex > 0) {
	    			mGameVideoPageIndex--;
	    		}
	    		ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
	    	}
		}
		
		/**
		 * 加载热门活动结果回调
		 */
		@Override
		public void onLoadActive(GameResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				// Same handling as the video callback, applied to the activity tab's index, count
				// and adapter.
				mGameActivityTotalCount = result.getTotalCount();
				ArrayList<Game> results = result.getList();
				if (mGameActivityPageIndex == 0) {
					if (result.isEmpty()) {
						if (isCurrentTab(ids[0])) {
							mListView.noData();
						}
					} else {
						mListView.setVisibility(View.VISIBLE);
						if (isCurrentTab(ids[0])) {
							mListView.setAdapter(mActivityAdapter);
						}
						mActivityAdapter.changeData(results);
					}
				} else {
					mActivityAdapter.addData(results);
				}
	    	} else if (result.isNetworkErr()) {
	    		networkErr();
	    	} else {
	    		if (mGameActivityPageIndex > 0) {
	    			mGameActivityPageIndex--;
	    		}
	    		ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
	    	}
		}

		/**
		 * 加载游戏分类结果回调
		 */
		@Override
		public void onLoadIndustry(GameResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				// The third tab's total is stored, but hasMoreData compares it with a product of
				// itself, not with pages of ten.
				mGamePlayerTotalCount = result.getTotalCount();
				ArrayList<Game> results = result.getList();
				if (mGamePlayerPageIndex == 0) {
					if (result.isEmpty()) {
						if (isCurrentTab(ids[2])) {
							mListView.noData();
						}
					} else {
						mListView.setVisibility(View.VISIBLE);
						if (isCurrentTab(ids[2])) {
							mListView.setAdapter(mClassifyAdapter);
						}
						mClassifyAdapter.changeData(results);
					}
				} else {
					mClassifyAdapter.addData(results);
				}
	    	} else if (result.isNetworkErr()) {
	    		networkErr();
	    	} else {
	    		// Steps back a later page on a non-network failure, as in the other two callbacks.
	    		if (mGamePlayerPageIndex > 0) {
	    			mGamePlayerPageIndex--;
	    		}
	    		// This tab shows the server message as a long toast; the other two use a short
	    		// one.
	    		ToastUtil.showToast(mContext, result.getMsg(RankingActivity.this), Toast.LENGTH_LONG);
	    	}
		}
    };
}
