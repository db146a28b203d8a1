/*
 * Shows one user's profile, chosen by the uid extra, as a pull-to-refresh list whose headers are
 * the profile view, a two-button main bar and a four-button sub bar; the bars' fixed-header views
 * are stacked in an overlay handed to the list. The main bar switches the sub bar between party
 * lists (tag 1, one shared adapter, kind held in type) and the user's videos, game page, playmates
 * and fans (tag 2, each with its own adapter). The clicked view, kept in mCurrentClickView
 * together with tag, decides which page index and total count the paging helpers read and change
 * and which request loadData sends. Each list callback replaces data on page 0 and appends
 * otherwise, attaches its adapter only if its tab is still shown, and steps its page index back
 * when a request fails.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ActiveListAdapter;
import com.caldelix.dajia.adapter.GameDescAdapter;
import com.caldelix.dajia.adapter.MyPlayerAdapter;
import com.caldelix.dajia.adapter.VideoAdapter;
import com.caldelix.dajia.http.rs.ActivityResultList;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.http.rs.UserResultList;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.PlayerHeaderView;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.FixedHeaderListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Intent extra keys; onCreate reads the uid extra, falling back to 0 when it is absent.
	 */
	private static final String EXTRA_USER = "user";
	private static final String EXTRA_UID = "uid";
	private Controller mController;
	
	private FixedHeaderListView mListView;
	private PlayerHeaderView mHeaderView;
	private LinearLayout mNavigationBar;
	private LinearLayout mNavigationBarSub;
	
	/**
	 * Counts selections of the first tab under tag 2; the analytics event for that tab is sent
	 * from the second selection on, so the first one sends nothing.
	 */
	private int mNavigationBar1ClickCount;
	
	private LinearLayout mFixedHeader;
	private LinearLayout mFixedHeaderSub;
	
	private User mUser;
	
	//fixed nav navigation menu
	private View mCurrentClickView = null;
	
	/**
	 * Sub bar labels for tag 2. ids and idsActive hold the same four view ids, so onClick and the
	 * paging helpers match against ids in both modes and tell the modes apart by tag.
	 */
	private final int[] buttonTexts = new int[]{
			R.string.player_dynamic, R.string.player_game, 
			R.string.player_player, R.string.player_fans, 
    };
	
	private final int[] ids = new int[] {
			R.id.navigation_bar_1, R.id.navigation_bar_2,
			R.id.navigation_bar_3, R.id.navigation_bar_4,
    };
	
	private final int[] buttonTextsActive = new int[]{
			R.string.active_applyed, R.string.active_focus, 
			R.string.active_finish, R.string.active_publish, 
    };
	
	private final int[] idsActive = new int[] {
			R.id.navigation_bar_1, R.id.navigation_bar_2,
			R.id.navigation_bar_3, R.id.navigation_bar_4,
    };
	
	/**
	 * Main bar labels and ids: the first button selects the tag 1 party lists, the second the tag
	 * 2 profile lists.
	 */
	private final int[] buttonTextsmain = new int[]{
		R.string.player_active,R.string.player_man
    };
	
	private final int[] idsmain = new int[]{
		R.id.navigation_bar_5,R.id.navigation_bar_6
	};
	
	/**
	 * Kept as a field because onCutNavigationBarClick replaces its labels each time the main tab
	 * changes.
	 */
	private SearchSyncNavigationBar syncBarSub;
	/**
	 * 1 while party lists are shown, 2 while profile lists are shown; every paging helper and
	 * callback branches on it.
	 */
	private int tag=1;
	
	/**
	 * Paging state of the party lists; all four party kinds share these two fields and mAdapter.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;
	private ActiveListAdapter mAdapter;
	
	protected VideoAdapter mDynamicAdapter;
	private int mDynamicPageIndex = 0;
	private int mDynamicTotalCount = 0;
	
	protected MyPlayerAdapter mMyFansAdapter;
	private int mMyFansPageIndex = 0;
	private int mMyFansTotalCount = 0;
	
	protected MyPlayerAdapter mMyPlayerAdapter;
	private int mMyPlayerPageIndex = 0;
	private int mMyPlayerTotalCount = 0;
	
	/**
	 * Party kind sent to loadMyParty, 1 to 4 for the four sub buttons under tag 1; set to 0 under
	 * tag 2, where loadData ignores it.
	 */
	private int type = 1;
	
	protected GameDescAdapter mGameDescAdapter;
	/**
	 * Uid of the profile being shown.
	 */
	private int userId;
	
	/**
	 * Starts the screen for a known user, passing both the user and its uid.
	 */
	public static void active(Context context,User user){
		LogUtils.d("active user");
		Intent intent = new Intent(context,PlayerInfoActivity.class);
		intent.putExtra(EXTRA_USER, user);
		intent.putExtra(EXTRA_UID, user.getUid());
		context.startActivity(intent);
	}
	
	/**
	 * Starts the screen from a uid alone; initUserData then fetches the profile.
	 */
	public static void active(Context context,int userId){
		LogUtils.d("active userId");
		Intent intent = new Intent(context,PlayerInfoActivity.class);
		intent.putExtra(EXTRA_UID, userId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.d("onCreate");
		super.onCreate(savedInstanceState);
		mController = Controller.getInstance(mContext);
		HomeFragment.isActive = false;
		// Must be set before the adapters and initView, which compares it with the signed-in uid
		// to set the title.
		userId=getIntent().getIntExtra(EXTRA_UID, 0);
		mDynamicAdapter = new VideoAdapter(this);
		mGameDescAdapter = new GameDescAdapter(this);
		mMyPlayerAdapter = new MyPlayerAdapter(this,true);
		mMyFansAdapter = new MyPlayerAdapter(this,false);
		mAdapter = new ActiveListAdapter(mContext);
		mDynamicAdapter.setOwnerId(userId);
		initView();
		
		initUserData();
	}
	
	
	/**
	 * Shows mUser in the header when present, and requests the profile when mUser is null or its
	 * focus state is 0, sending the signed-in uid or 0 when no one is signed in.
	 */
	private void initUserData(){
		if(mUser != null){
			mHeaderView.setData(mUser);
		}
		
		if(mUser == null || mUser.getFocus_user_state() == 0){
			//重新拉取用户信息
			User me = mController.getUser();
			mController.loadUserInfo(userId, me == null ? 0 : me.getUid(), userCallback);
			
		}
	}
	
	/**
	 * Builds the list, both bars and their overlay, wires the refresh listener and starts on the
	 * first main button.
	 */
	private void initView(){
		setContentView(R.layout.activity_title_bar);
		User me = mController.getUser();
		// The title is set only on one's own profile, here and again in userCallback.
		if(me != null && me.getUid() == userId){
			setBarTitle(me.getNick());
		}
		FrameLayout rootView = (FrameLayout) findViewById(R.id.content);
		mListView = new FixedHeaderListView(this);
		// The layout's content is cleared so the list is the frame's first child and the overlay,
		// added afterwards, is drawn above it.
		rootView.removeAllViews();
		rootView.addView(mListView);
		
		SearchSyncNavigationBar syncBar = new SearchSyncNavigationBar(mContext,
				buttonTextsmain, idsmain, R.color.transparent,
				R.drawable.searchsycnavigation_item_select_bg,
				R.color.text_show_color);
		syncBar.setOnClickListener(this);
		
		syncBarSub = new SearchSyncNavigationBar(mContext,
				buttonTextsActive, idsActive, R.color.transparent,
				R.drawable.searchsycnavigation_item_select_bg,
				R.color.text_show_color);
		syncBarSub.setOnClickListener(this);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mFixedHeader = syncBar.getFixedHeader();
		mFixedHeaderSub = syncBarSub.getFixedHeader();
		
		LinearLayout mFixedHeaderRoot = new LinearLayout(mContext);
		mFixedHeaderRoot.setOrientation(LinearLayout.VERTICAL);
		mFixedHeaderRoot.addView(mFixedHeader, 0, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFixedHeaderRoot.addView(mFixedHeaderSub, 1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		

		rootView.addView(mFixedHeaderRoot, params);
		
		mHeaderView = new PlayerHeaderView(mContext);
		mNavigationBar = syncBar.getNavigationBar();
		mNavigationBarSub = syncBarSub.getNavigationBar();
		
		// Profile header first, then the main bar, then the sub bar, the same order the bars have
		// in the overlay.
		mListView.addHeaderView(mHeaderView);
		mListView.addHeaderView(mNavigationBar);
		mListView.addHeaderView(mNavigationBarSub);
		
		mListView.addFixedHeaderView(mFixedHeaderRoot);
		
		mListView.setup();
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts the current tab at page 0 and refreshes the profile
				// through the two-argument loadUserInfo, without userCallback.
				resetPageIndex();
				User me = mController.getUser();
				mController.loadUserInfo(userId, me == null ? 0 : me.getUid());
				loadData(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When there are no more pages, the refresh is ended here because no request will
				// reach a callback to call loadFinished.
				boolean hasMore = hasMoreData();
				if(hasMore){
					// The index is raised before the request and lowered again if that page fails.
					pageIndexIncrease();
					loadData(type);
				}else{
					loadFinished();
					ToastUtil.showToast(mContext, R.string.no_more_data,Toast.LENGTH_SHORT);
				}
				mListView.setHasMoreData(hasMore);
			}
		});
		mGameDescAdapter.setOwnerListView(mListView.getRefreshableView());
		
		mNavigationBar1ClickCount = 0;
		// tag already starts at 1, matching this first main button.
		syncBar.check(R.id.navigation_bar_5);
		
		setBackFrontActivity();
	}
	
	private void loadFinished(){
		mListView.loadFinished();
	}
	
	
	/**
	 * Takes the current tab's count and index and reports more pages while the total exceeds the
	 * items loaded so far. Example: total 25 at page 1 means 20 loaded, so more; at page 2, 25 <=
	 * 30, so none. The game tab, or no selection, leaves both at 0, and 0 <= 10 gives no more
	 * pages.
	 */
	private boolean hasMoreData(){
		boolean hasMore = true;
		int totalCount = 0;
		int pageIndex = 0;
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			if(tag == 2){
				if(id == ids[0]){
					totalCount = mDynamicTotalCount;
					pageIndex = mDynamicPageIndex;
				}else if(id == ids[1]){
					
				}else if(id == ids[2]){
					totalCount = mMyPlayerTotalCount;
					pageIndex = mMyPlayerPageIndex;
				}else if(id == ids[3]){
					totalCount = mMyFansTotalCount;
					pageIndex = mMyFansPageIndex;
				}
			}else if(tag == 1){
				totalCount = this.totalCount;
				pageIndex = this.pageIndex;
			}
		}
		
		// pages hold 10 items each
		if(totalCount <= (pageIndex + 1) * 10){
			hasMore = false;
		}
		return hasMore;
	}
	
	/**
	 * Returns the current tab's page index, or 0 for the game tab or no selection; networkErr uses
	 * it to choose between stepping back and showing the error state.
	 */
	private int getPageIndex(){
		int pageIndex = 0;
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			if(tag == 2){
				if(id == ids[0]){
					pageIndex = mDynamicPageIndex;
				}else if(id == ids[1]){
					
				}else if(id == ids[2]){
					pageIndex = mMyPlayerPageIndex;
				}else if(id == ids[3]){
					pageIndex = mMyFansPageIndex;
				}
			}else if(tag == 1){
				pageIndex = this.pageIndex;
			}
		}
		return pageIndex;
	}
	
	/**
	 * Sets only the current tab's index to 0 before a pull-down reload; its total count stays
	 * until the reply replaces it.
	 */
	private void resetPageIndex(){
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			if(tag == 2){
				if(id == ids[0]){
					mDynamicPageIndex = 0;
				}else if(id == ids[1]){
					
				}else if(id == ids[2]){
					mMyPlayerPageIndex = 0;
				}else if(id == ids[3]){
					mMyFansPageIndex = 0;
				}
			}else if(tag == 1){
				pageIndex = 0;
			}
		}
	}
	
	/**
	 * Undoes pageIndexIncrease for the current tab; networkErr calls it only when the index is
	 * above 0, while the callbacks step back their own indices directly.
	 */
	private void pageIndexDiscrease(){
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			if(tag == 2){
				if(id == ids[0] && mDynamicPageIndex > 0){
					mDynamicPageIndex --;
				}else if(id == ids[1]){
					
				}else if(id == ids[2] && mMyPlayerPageIndex > 0){
					mMyPlayerPageIndex --;
				}else if(id == ids[3] && mMyFansPageIndex > 0){
					mMyFansPageIndex --;
				}
			}else if(tag == 1){
				pageIndex--;
			}
		}
	} 
	
	/**
	 * Moves the current tab to its next page; the game tab has no paging, so nothing changes for
	 * it.
	 */
	private void pageIndexIncrease(){
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			if(tag == 2){
				if(id == ids[0]){
					mDynamicPageIndex ++;
				}else if(id == ids[1]){
					
				}else if(id == ids[2]){
					mMyPlayerPageIndex ++;
				}else if(id == ids[3]){
					mMyFansPageIndex ++;
				}
			}else if(tag == 1){
				pageIndex++;
			}
		}
	}

	/**
	 * Serves both bars: a main bar id switches the sub bar's mode, a sub bar id switches the list.
	 * Tapping the view that is already current does nothing, so a tab is not rebuilt by a second
	 * tap.
	 */
	@Override
	public void onClick(View v) {
		if(mCurrentClickView == null || mCurrentClickView != v){
			mCurrentClickView = v;
			
			int viewId = v.getId();
			for(int i = 0; i < idsmain.length; i++){
				if(viewId == idsmain[i]){
					onCutNavigationBarClick(viewId);
					break;
				}
			}
			
			for(int i = 0; i < ids.length; i++){
				if(viewId == ids[i]){
					onNavigationBarClick(viewId);
					break;
				}
			}
		}
	}
	
	/**
	 * Loads the sub bar with the labels of the chosen mode, sets tag to match and checks the sub
	 * bar's first button; the listener is set again after the data is replaced.
	 */
	private void  onCutNavigationBarClick(int viewId){
		if(idsmain[0]==viewId){
			syncBarSub.setFixedData(buttonTextsActive, idsActive);
			syncBarSub.setNavigationData(buttonTextsActive, idsActive);
			tag=1;
		}else if(idsmain[1]==viewId){
			syncBarSub.setFixedData(buttonTexts, ids);
			syncBarSub.setNavigationData(buttonTexts, ids);
			tag=2;
		}
		syncBarSub.setOnClickListener(this);
		syncBarSub.check(R.id.navigation_bar_1);
	}
	
	/**
	 * Detaches the old adapter, then under tag 2 attaches the chosen tab's own adapter; under tag
	 * 1 it only records the party kind, and mCallback attaches mAdapter once a page arrives. No
	 * request is sent here.
	 */
	private void onNavigationBarClick(int viewId){
		mListView.setAdapter(null);
		
		if(tag == 2){
			type=0;
			if(ids[0] == viewId){
				if(mNavigationBar1ClickCount > 0){
					MobclickAgent.onEvent(mContext, "click_player_dynamic");
				}
				mNavigationBar1ClickCount++;
				mListView.setAdapter(mDynamicAdapter);
			}else if(ids[1] == viewId){
				MobclickAgent.onEvent(mContext, "click_player_game");
				mListView.setAdapter(mGameDescAdapter);
			}else if(ids[2] == viewId){
				MobclickAgent.onEvent(mContext, "click_player_playmate");	
				mListView.setAdapter(mMyPlayerAdapter);
			}else if(ids[3] == viewId){
				MobclickAgent.onEvent(mContext, "click_player_fans");
				mListView.setAdapter(mMyFansAdapter);
			}
		}else if(tag==1){
			if(ids[0] == viewId){
				type = 1;
			}else if(ids[1] == viewId){
				type = 2;
			}else if(ids[2] == viewId){
				type = 3;
			}else if(ids[3] == viewId){
				type = 4;
			}
		}
		mListView.openHeader();
	}
	
	/**
	 * Sends the request for the current tab at its stored page index with the signed-in uid, or 0
	 * if none. Under tag 2 each tab passes its own value to loadDataByUid: 1 for videos, 3 for
	 * playmates, 6 for fans. The game tab has nothing to page, so it just ends the refresh.
	 */
	private void loadData(int type){
		if(mCurrentClickView != null){
			int viewId = mCurrentClickView.getId();
			User me = mController.getUser();
			int uiUid = me == null ? 0 : me.getUid();
			
			if(tag == 2){
				if(ids[0] == viewId){
					mController.loadDataByUid(userId, uiUid, 1, mDynamicPageIndex, videoCallBack);
				}else if(ids[1] == viewId){
					loadFinished();
					
				}else if(ids[2] == viewId){
					mController.loadDataByUid(userId, uiUid, 3, mMyPlayerPageIndex, playerCallBack);
				}else if(ids[3] == viewId){
					mController.loadDataByUid(userId, uiUid, 6, mMyFansPageIndex, fansCallBack);
				}
			}else if(tag==1){
				// The kind comes from the parameter, which the refresh listener fills from the
				// type field.
				mController.loadMyParty(userId, pageIndex, type, mCallback);
			}
		}
	}
	
	/**
	 * Handles party list pages. mAdapter gets the data even while tag 2 is shown but is attached
	 * only while tag is 1, and any of the four party buttons counts as selected. On a failure
	 * other than network, the raised index is stepped back: a failed page 2 leaves pageIndex at 1,
	 * so the next pull-up asks for page 2 again.
	 */
	Controller.SimpleCallback<ActivityResultList> mCallback = new Controller.SimpleCallback<ActivityResultList>() {
		@Override
		public void onCallback(ActivityResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				ArrayList<Active> mList = result.getList();
				boolean activeSelected = tag == 1;
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						if (activeSelected) {
							mListView.noData();
						}
					} else {
						if (activeSelected) {
							mListView.setAdapter(mAdapter);
						}
						mAdapter.changeData(mList);
					}
				} else {
					mAdapter.addData(mList);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_SHORT);
				}
			}

		}
	};
	
	/**
	 * 加载用户信息回调
	 */
	private Controller.SimpleCallback<UserResult> userCallback = new Controller.SimpleCallback<UserResult>() {

		// Ends any refresh and fills the header. On one's own profile the fresh user also replaces
		// the controller's signed-in user and the title. The game page adapter gets the URL when
		// it is empty or differs from the current one, so an unchanged page is left as is.
		@Override
		public void onCallback(UserResult result) {
			loadFinished();
			if(result.isSuccess()){
				User user = result.getUser();
				mHeaderView.setData(user);
				
				User me = mController.getUser();
				if(me != null && me.getUid() == userId){
					mController.setUser(user);
					setBarTitle(user.getNick());
				}
				
				String gameIntro = user.getH5_home_url();
				if(!TextUtils.isEmpty(gameIntro) && gameIntro.equals(mGameDescAdapter.getUrl())){
					
				}else{
					mGameDescAdapter.changeData(gameIntro);
				}
			}else{
				// 1029: user does not exist
				if(result.getResult_code() == 1029){
					//添加提示数据不存在的信息
					mHeaderView.userNotExsit();
				}else{
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_SHORT);
				}
			}
		}
		
	};
	
	/**
	 * Same flow as mCallback for the video tab; the adapter is attached only while the video tab
	 * is selected under tag 2, so a late reply after switching tabs updates the data without
	 * taking over the list.
	 */
	private Controller.SimpleCallback<VideoResultList> videoCallBack = new Controller.SimpleCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
			loadFinished();
			if(result.isSuccess()){
				mDynamicTotalCount = result.getTotalCount();
				ArrayList<Video> list = result.getList();
				boolean dynamicSelected = tag == 2 && mCurrentClickView != null && mCurrentClickView.getId() == ids[0];
				if(mDynamicPageIndex == 0){
					if(result.isEmpty()){
						if(dynamicSelected){
							mListView.noData();
						}
					}else{
						if(dynamicSelected){
							mListView.setAdapter(mDynamicAdapter);
						}
						mDynamicAdapter.changeData(list);
					}
				}else{
					mDynamicAdapter.addData(list);
				}
			}else{
				if(result.isNetworkErr()){
					networkErr();
				}else{
					if(mDynamicPageIndex > 0){
						mDynamicPageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_SHORT);
				}
			}
		}
		
	};
	
	/**
	 * 我的玩伴回调函数
	 */
	private Controller.SimpleCallback<UserResultList> playerCallBack = new Controller.SimpleCallback<UserResultList>() {

		// Follows videoCallBack for playmates; a failure steps back mMyPlayerPageIndex only.
		@Override
		public void onCallback(UserResultList result) {
			loadFinished();
			if(result.isSuccess()){
				mMyPlayerTotalCount = result.getTotalCount();
				ArrayList<User> mList = result.getList();
				boolean playerSelected = tag == 2 && mCurrentClickView != null && mCurrentClickView.getId() == ids[2];
				if(mMyPlayerPageIndex == 0){
					if(result.isEmpty()){
						if(playerSelected){
							mListView.noData();
						}
					}else{
						if(playerSelected){
							mListView.setAdapter(mMyPlayerAdapter);
						}
						mMyPlayerAdapter.changeData(mList);
					}
				}else{
					mMyPlayerAdapter.addData(mList);
				}
			}else{
				if(result.isNetworkErr()){
					networkErr();
				}else{
					if(mMyPlayerPageIndex > 0){
						mMyPlayerPageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_SHORT);
				}
			}
		}
	};
	
	private Controller.SimpleCallback<UserResultList> fansCallBack = new Controller.SimpleCallback<UserResultList>() {

		// Follows videoCallBack for fans; a failure steps back mMyFansPageIndex only.
		@Override
		public void onCallback(UserResultList result) {
			loadFinished();
			if(result.isSuccess()){
				mMyFansTotalCount = result.getTotalCount();
				ArrayList<User> mList = result.getList();
				boolean fansSelected = tag == 2 && mCurrentClickView != null && mCurrentClickView.getId() == ids[3];
				if(mMyFansPageIndex == 0){
					if(result.isEmpty()){
						if(fansSelected){
							mListView.noData();
						}
					}else{
						if(fansSelected){
							mListView.setAdapter(mMyFansAdapter);
						}
						mMyFansAdapter.changeData(mList);
					}
				}else{
					mMyFansAdapter.addData(mList);
				}
			}else{
				if(result.isNetworkErr()){
					networkErr();
				}else{
					if(mMyFansPageIndex > 0){
						mMyFansPageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_SHORT);
				}
			}
		}
		
	};
	
	/**
	 * Opens the tapped row from the type and data tags stored on its view; other types do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
		Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
		// item types: 1 video, 2 user, 5 party
		if (1 == type) {
			VideoAdapter.Data data = (VideoAdapter.Data)tagData;
			Video video = data.getVideo();
			// A video with a positive rid opens the forward screen, any other the video screen.
			if (video.getRid() > 0) {
				ForwordInfoActivity.active(mContext, video);
			} else {
				VideoInforActivity.active(mContext, video);
			}
			
		} else if (2 == type) {
			User user = (User)tagData;
			PlayerInfoActivity.active(mContext, user);
		}else if(5 == type){
			Active active = (Active) tagData;
			ActiveDetailsActivity.active(mContext, active.getParty_id());
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A RESULT_OK from a screen started for a result reloads the profile.
		if(resultCode == RESULT_OK){
			initUserData();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports RESULT_OK to the caller before finishing; super.onKeyDown still runs
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Handles a network failure for the current tab: past page 0 the raised index is stepped back
	 * with a toast; on page 0 an empty list shows its network error state, and a list with rows
	 * just gets the toast.
	 */
	private void networkErr() {
		int pageIndex = getPageIndex();
		if(pageIndex > 0){
			pageIndexDiscrease();
			ToastUtil.showToast(mContext, R.string.not_active_network,Toast.LENGTH_SHORT);
		}else{
			if(mListView.isEmpty()){
				mListView.networkErr();
			}else{
				ToastUtil.showToast(mContext, R.string.not_active_network,Toast.LENGTH_SHORT);
			}
		}
	}
}
