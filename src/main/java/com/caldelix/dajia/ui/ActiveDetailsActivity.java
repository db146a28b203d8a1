/*
 * Shows one event, identified by a party id, in a pull-to-refresh list whose three-tab bar
 * switches between a description page, a video list and a comment list. onCreate takes the id from
 * the intent extras or a "pid" URI query and builds the adapters and views. onResume resets
 * paging, checks the first tab and calls loadData, which asks the shared Controller for the
 * current tab's data. Results arrive through the wrappee callback, registered in onCreate and
 * removed in onDestroy, which fills adapters and updates the counters and header views. Every
 * paging helper branches on mCurrentClickView's id, so each tab keeps its own page index and total
 * count.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.CommentAdapter;
import com.caldelix.dajia.adapter.GameDescAdapter;
import com.caldelix.dajia.adapter.VideoAdapter;
import com.caldelix.dajia.http.rs.ActivityResult;
import com.caldelix.dajia.http.rs.CommentListResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.MyDynamic;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.ActiveHeaderView;
import com.caldelix.dajia.view.BottomDialog;
import com.caldelix.dajia.view.CommentTextView2;
import com.caldelix.dajia.view.HideKeyboardLayout;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.ActiveBottomLayout;
import com.caldelix.dajia.widget.CommentLayout;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.caldelix.dajia.widget.FixedHeaderListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;

/**
 * Header buttons and tab clicks both arrive in onClick; taps on list rows arrive in onItemClick
 * and are routed by the tags the adapters put on each row.
 */
public class ActiveDetailsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String EXTRA_GAME = "game";
	private static final String EXTRA_ACTIVE = "active";
	/**
	 * The party id extra is the one key onCreate reads back; it becomes mPid.
	 */
	private static final String EXTRA_PART_ID = "pId";

	private FixedHeaderListView mListView;
	private ActiveHeaderView mHeaderView;
	private SearchSyncNavigationBar navigationBar;
	private CommentLayout mCommentLayout; // 点评布局
	private TextView reportTv;// 举报按钮
	private TextView deletTextView;
	private TextView rightTextView;
	private View mNavigationBar;
	private View mFixedHeader;
	private ActiveBottomLayout mActiveBottomLayout;
	private GameDescAdapter mGameDescAdapter;
	private GameDescAdapter mGameLotteryAdapter;
	private VideoAdapter mTextureVideoAdapter;// 视频
	private CommentAdapter mCommentAdapter;
	/**
	 * Set only in onClick, to one of the three tab views; until then loadData and the paging
	 * helpers do nothing.
	 */
	private View mCurrentClickView; // 当前点击的view
	private Controller mController;
	/**
	 * Party id used by every load, by uploads, reports and deletes, and by comment posts.
	 */
	private int mPid; // 活动id
	private LinearLayout ll_root_content;
	// 简介 视频 点评
	private int[] resources = { R.string.game_description, R.string.game_video_list, R.string.game_comment };
	/**
	 * Tab view ids: index 0 is the description, 1 the video list, 2 the comment list; onClick
	 * matches clicked ids against this array.
	 */
	private final int ids[] = { R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3 };
	/**
	 * Refreshed from the logged-in user on each loadData, 0 when nobody is logged in; compared
	 * with the poster id to choose between the delete and report buttons.
	 */
	private int mUid;
	/**
	 * Page indexes count from 0 and pages hold 10 rows, as hasMoreData assumes; totals come from
	 * the last successful response.
	 */
	private int mTexturePageIndex; // 视频分页索引
	private int mTextureTotalCount; // 视频数据总数
	private int mGameCommentPageIndex; // 点评分页索引
	private int mGameCommentTotalCount; // 点评数据总数
	/**
	 * Last loaded event details; null until onLoadActivityInfo succeeds, so sharing and the upload
	 * check test for null.
	 */
	private Active activity;
	private int mChechPhone;
	private Comment comment;
	/**
	 * Join flag copied from the loaded details; 0 blocks uploading unless the user posted the
	 * event.
	 */
	private int mIsJoin;

	/**
	 * Each starter builds an explicit intent; here the game's cid is stored as the party id.
	 */
	public static void active(Context context, Game game) {
		Intent intent = new Intent(context, ActiveDetailsActivity.class);
		intent.putExtra(EXTRA_GAME, game);
		intent.putExtra(EXTRA_PART_ID, game.getCid());
		context.startActivity(intent);
	}

	public static void active(Context context, Active active) {
		Intent intent = new Intent(context, ActiveDetailsActivity.class);
		intent.putExtra(EXTRA_ACTIVE, active);
		intent.putExtra(EXTRA_PART_ID, active.getParty_id());
		context.startActivity(intent);
	}

	public static void active(Context context, MyDynamic active) {
		Intent intent = new Intent(context, ActiveDetailsActivity.class);
		intent.putExtra(EXTRA_ACTIVE, active);
		intent.putExtra(EXTRA_PART_ID, active.getParty_id());
		context.startActivity(intent);
	}

	/**
	 * Starts with no extras and no data URI, so mPid stays 0.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, ActiveDetailsActivity.class);
		context.startActivity(intent);
	}

	public static void active(Context context, int pId) {
		Intent intent = new Intent(context, ActiveDetailsActivity.class);
		intent.putExtra(EXTRA_PART_ID, pId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is registered before any request is made, so no result can come back
		// unhandled.
		mController = Controller.getInstance(this);
		mController.addResultCallback(wrappee);
		Bundle extras = getIntent().getExtras();
		Uri uri = getIntent().getData();
		if (extras != null) {
			// getInt yields 0 when the key is missing.
			mPid = extras.getInt(EXTRA_PART_ID);
		}
		// This runs after the extras, so a "pid" query in the URI wins over the extra. A
		// non-numeric value is ignored and the extra's value is kept.
		if (uri != null) {
			String gid = uri.getQueryParameter("pid");
			if (gid != null) {
				try {
					mPid = Integer.valueOf(gid);
				} catch (NumberFormatException e) {
					// keep mPid from the extras
				}
			}
		}
		mGameDescAdapter = new GameDescAdapter(this);
		mGameLotteryAdapter = new GameDescAdapter(mContext);
		mTextureVideoAdapter = new VideoAdapter(mContext);
		mTextureVideoAdapter.setUpType(2);
		mCommentAdapter = new CommentAdapter(mContext);
		mCommentAdapter.setUpType(4);
		mCommentAdapter.setOnCommentTextClick(mCommentTextClick);
		initView();
		// loadData itself runs in onResume; nothing loads until a tab click has set
		// mCurrentClickView.
		mListView.openHeader(); // 设置它的第一次进来为下拉刷新，模拟下拉刷新数据
	}

	/**
	 * Methods marked JavascriptInterface can be called from page script; parseInt throws
	 * NumberFormatException on a non-numeric id.
	 */
	@JavascriptInterface
	public void playVideo(String id) {
		int videoId = Integer.parseInt(id);
		VideoInforActivity.active(mContext, videoId);
	}

	@JavascriptInterface
	public void active(String id) {
		int uid = Integer.parseInt(id);
		PlayerInfoActivity.active(mContext, uid);
	}

	/**
	 * Only strings starting with "tel:" go to the dialer, and ACTION_DIAL only fills in the number
	 * without placing the call.
	 */
	@JavascriptInterface
	public void callPhone(String phoneNumber) {
		System.out.println("----------" + phoneNumber);
		if (phoneNumber.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both tabs restart at page 0 each time the screen resumes, so stale later pages are
		// replaced instead of appended to.
		mTexturePageIndex = 0;
		mGameCommentPageIndex = 0;
		navigationBar.check(R.id.navigation_bar_1);
		loadData();
	}

	private void initView() {
		setContentView(R.layout.activity_title_bar);
		setBarTitle("欢迎参与");
		findViewById(R.id.header_right_img).setVisibility(View.GONE);
		rightTextView = (TextView) findViewById(R.id.header_right_send_tv);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(R.string.upload);
		rightTextView.setOnClickListener(this);

		deletTextView = (TextView) findViewById(R.id.header_right_delet_tv);
		deletTextView.setVisibility(View.GONE);
		deletTextView.setText("删除");
		deletTextView.setOnClickListener(this);
		deletTextView.setTextColor(getResources().getColor(R.color.residemenu_name_color));

		reportTv = (TextView) findViewById(R.id.header_right_Tv);
		reportTv.setVisibility(View.GONE);
		reportTv.setText("举报");
		reportTv.setOnClickListener(this);
		reportTv.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		rightTextView.setGravity(Gravity.CENTER);
		// The content frame is cleared and refilled: the list goes inside a keyboard-aware
		// wrapper, and the fixed header is laid over it.
		FrameLayout rootView = (FrameLayout) findViewById(R.id.content);
		mCommentLayout = (CommentLayout) findViewById(R.id.comment);
		mActiveBottomLayout = (ActiveBottomLayout) findViewById(R.id.bottom_bar);
		mActiveBottomLayout.setVisibility(View.VISIBLE);
		mListView = new FixedHeaderListView(this);
		mListView.setOnItemClickListener(this);
		mCommentLayout.setOnClickListener(mCommentClickListener);
		rootView.removeAllViews();
		/** 键盘收起时恢复点评布局的状态 */
		HideKeyboardLayout frameLayout = new HideKeyboardLayout(this) {
			@Override
			protected void reset() {
				super.reset();
				if (mCommentLayout != null) {
					mCommentLayout.resetToPreviousState();
				}
			}
		};
		frameLayout.addView(mListView);
		rootView.addView(frameLayout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		navigationBar = new SearchSyncNavigationBar(this, resources, ids, android.R.color.white,
				R.drawable.searchsycnavigation_item_select_bg, R.color.text_show_color);
		navigationBar.setOnClickListener(this);

		// The navigation bar supplies two views: the fixed header floats over the list, while the
		// scrolling copy sits inside the header view.
		mFixedHeader = navigationBar.getFixedHeader();
		rootView.addView(mFixedHeader, params);

		mNavigationBar = navigationBar.getNavigationBar();
		mHeaderView = new ActiveHeaderView(this);
		mHeaderView.addNavigationBar(mNavigationBar);
		ll_root_content = (LinearLayout) findViewById(R.id.ll_root_content);
		ll_root_content.setBackgroundResource(R.drawable.background);
		/** 固定标题 */
		mListView.addFixedHeaderView(mFixedHeader);

		/** HeaderView */
		mListView.addHeaderView(mHeaderView);

		// Called only after both header views have been added to the list.
		mListView.setup();

		// Pull-down restarts the current tab at page 0; pull-up loads the next page only while
		// hasMoreData reports more rows, and otherwise ends the refresh with a toast.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetPageIndex();
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
		setLeftTitleOnClick();
		PreferencesUtils.removeDownloadInfo(this);

		mGameDescAdapter.setOwnerListView(mListView.getRefreshableView());
		mGameLotteryAdapter.setOwnerListView(mListView.getRefreshableView());
		navigationBar.check(R.id.navigation_bar_1);
	}

	/**
	 * 加载完成
	 */
	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * 根据当前点击的view确认当前是否还有下一页数据
	 * 
	 * @return 当前还有数据返回true, 没有返回false
	 */
	private boolean hasMoreData() {
		int pageIndex = 0;
		int totalCount = 0;
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) { // 简介
				pageIndex = 0;
				totalCount = 0;
			} else if (id == ids[1]) { // 视频
				pageIndex = mTexturePageIndex;
				totalCount = mTextureTotalCount;
			} else if (id == ids[2]) { // 点评
				pageIndex = mGameCommentPageIndex;
				totalCount = mGameCommentTotalCount;
			} else if (id == ids[3]) {
			}
		}
		return totalCount > ((pageIndex + 1) * 10);
	}

	/**
	 * 根据当前点击的view获取不同的{@code pageIndex}
	 * 
	 * @return 返回当前所属页的{@code pageIndex}
	 */
	private int getPageIndex() {
		int pageIndex = 0;
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) { // 简介
				pageIndex = 0;
			} else if (id == ids[1]) { // 视频
				pageIndex = mTexturePageIndex;
			} else if (id == ids[2]) { // 点评
				pageIndex = mGameCommentPageIndex;
			} else if (id == ids[3]) {
			}
		}
		return pageIndex;
	}

	/**
	 * The description tab has no paging, so only the video and comment indexes are reset.
	 */
	private void resetPageIndex() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) { // 简介
			} else if (id == ids[1]) { // 视频
				mTexturePageIndex = 0;
			} else if (id == ids[2]) { // 点评
				mGameCommentPageIndex = 0;
			} else if (id == ids[3]) {
			}
		}
	}

	/**
	 * Rolls back an increment after a failed page load, never going below 0.
	 */
	private void pageIndexDiscrease() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) { // 简介
			} else if (id == ids[1] && mTexturePageIndex > 0) { // 视频
				mTexturePageIndex--;
			} else if (id == ids[2] && mGameCommentPageIndex > 0) { // 点评
				mGameCommentPageIndex--;
			} else if (id == ids[3]) {
			}
		}
	}

	private void pageIndexIncrease() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) { // 简介
			} else if (id == ids[1]) { // 视频
				mTexturePageIndex++;
			} else if (id == ids[2]) { // 点评
				mGameCommentPageIndex++;
			} else if (id == ids[3]) {
			}
		}
	}

	/**
	 * A failed later page rolls back its index and only shows a toast; a failed first page shows
	 * the list's network-error view when it has no rows, and otherwise keeps the old rows and
	 * shows a toast.
	 */
	private void networkErr() {
		if (getPageIndex() > 0) {
			pageIndexDiscrease();
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The header-button branches run first; their ids are not tab ids, so the loop below
		// matches nothing for them.
		if (v.getId() == R.id.header_right_send_tv) {// 上传视频
			if (!checkLogin()) {
				return;
			} else {
				int uid = mController.getUser().getUid();
				// Uploading needs either a join or being the poster; while details are not loaded
				// yet, a user who has not joined is always refused.
				if (mIsJoin == 0 && (activity == null || activity.getPost_uid() != uid)) {
					ToastUtil.showToast(mContext, R.string.active_is_join, Toast.LENGTH_SHORT);
				} else {
					RecordVideoListActivity.active(mContext, mPid);
				}
			}
		}
		if (v.getId() == R.id.header_right_Tv) {
			// 举报活动
			ReportActivity.active(mContext, mPid, ReportActivity.ACTIVE_TYPE);
		}
		if (v.getId() == R.id.header_right_delet_tv) {
			// Deleting is refused once anyone has signed up; the outcome arrives in onPartyDelete.
			if (activity.getHot_num() > 0) {
				ToastUtil.showToast(mContext, "该活动已有人报名，不能删除", Toast.LENGTH_SHORT);
				return;
			}
			mController.partyDelete(activity.getParty_id(), mUid);
		}

		int viewId = v.getId();
		// Clicking the tab already shown changes nothing and starts no reload.
		if ((mCurrentClickView != null) && (mCurrentClickView == v)) {
			/* 如果点击的是当前的view, 则返回 */
			return;
		}

		// Only the three tab ids switch content and become the current view.
		for (int i = 0; i < ids.length; i++) {
			if (viewId == ids[i]) { // 如果有id匹配, 就加载对应的数据
				mCurrentClickView = v;
				onNavigationBarClick(viewId);
				break;
			}
		}
	}

	/**
	 * Swaps in the tab's adapter, then re-enables pull-up paging, since a previous tab may have
	 * switched it off.
	 */
	private void onNavigationBarClick(int viewId) {
		setAdapter(viewId);
		mListView.setHasMoreData(true);
		if (mListView.isEmpty()) {
			mListView.openHeader(); // 如果发现数据为空, 则打开头布局, 模拟下拉刷新状态
		}
		// The comment input opens in mode 1 (a new comment); the reply flow switches it to mode 2.
		if (ids[2] == viewId) { // 如果当前是点评界面
			mCommentLayout.showCommentLayout(1);
			mCommentLayout.setHint("点评一下吧");
		} else {
			mCommentLayout.hideCommentLayout(); // 只有点评界面才显示点评布局
		}
	}

	/**
	 * Analytics events fire on tab switches; the video tab sends none.
	 */
	private void setAdapter(int viewId) {
		if (ids[0] == viewId) { // 简介
			MobclickAgent.onEvent(mContext, "click_game_introduce");
			mListView.setAdapter(mGameDescAdapter);
		} else if (ids[1] == viewId) { // 视频
			mListView.setAdapter(mTextureVideoAdapter);
		} else if (ids[2] == viewId) { // 点评
			MobclickAgent.onEvent(mContext, "click_game_Lottery");
			mListView.setAdapter(mCommentAdapter);
		} else if (ids[3] == viewId) {
			MobclickAgent.onEvent(mContext, "click_game_comment_list");
		}
	}

	private void loadData() {
		if (mCurrentClickView != null) {
			// The user is read on each call, so a login or logout between loads changes the uid
			// that is sent.
			User user = Controller.getInstance(this).getUser();
			mUid = (user == null) ? 0 : user.getUid();
			int viewId = mCurrentClickView.getId();
			if (ids[0] == viewId) { // 简介
				mController.loadActivityInfo(mUid, mPid);
			} else if (ids[1] == viewId) { // 视频信息
				mController.loadVideoList(1, mPid, mUid, mTexturePageIndex);
			} else if (ids[2] == viewId) { // 点评
				mController.loadCommentList(mUid, mPid, mGameCommentPageIndex);
			} else if (ids[3] == viewId) {
			}
		}
	}

	/**
	 * Unregistering stops the singleton Controller from holding this activity and calling back
	 * into it after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		mController.removeResultCallback(wrappee);
		super.onDestroy();
	}

	/** 分享提示对话框 */
	public void showDialogTip(final int type) {
		CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(mContext);
		builder.setConfirmStr("好的");
		builder.setCancelStr("不用了");
		builder.setTitle("分享");
		builder.setCancelable(true);
		TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.update_now_text));
		view.setText("分享给我的好友");
		view.setTextColor(getResources().getColor(R.color.register_bg));
		builder.setContentView(view);
		final Dialog dialog = builder.create().createDialog(mContext, null, false);

		// 确认按钮监听
		builder.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null) {
					dialog.dismiss();
					ShareUtils.openShare((Activity) mContext, activity.getTitle(), activity.getSub_title(), activity.getShare_url(),
							activity.getPreview_pic_url(), type, mShareListener);
				}
			}
		});

		// 取消按钮监听
		builder.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/** 分享后的监听回调 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(ActiveDetailsActivity.this, getResources().getString(R.string.share_start), Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
			// A success toast appears only for status 200; any other status passes silently.
			if (arg1 == 200) {
				ToastUtil.showToast(ActiveDetailsActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Each method handles the reply to one Controller request and first ends the refresh
	 * animation.
	 */
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

		@Override
		public void onLoadVideoList(VideoResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				ArrayList<Video> mJointList = result.getList();
				mTextureTotalCount = result.getTotalCount();
				// Page 0 replaces the adapter's rows; the list gets the adapter, or the no-data view
				// when the page is empty, only while the video tab is showing. Later pages append,
				// even when empty.
				if (mTexturePageIndex == 0) {
					boolean shown = null != mCurrentClickView && mCurrentClickView.getId() == ids[1];
					if (mJointList.isEmpty()) {
						if (shown) {
							mListView.noData();
						}
					} else {
						if (shown) {
							mListView.setAdapter(mTextureVideoAdapter);
						}
						mTextureVideoAdapter.changeData(mJointList);
					}
				} else {
					// Later pages append their rows to the adapter's current list.
					mTextureVideoAdapter.addData(mJointList);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					// For a server-side failure, the rolled-back page lets the next pull-up ask
					// for the same page again.
					if (mTexturePageIndex > 0) {
						mTexturePageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onPartyDelete(SimpleResult result) {
			if (result.isSuccess()) {
				ToastUtil.showToast(mContext, "删除成功", Toast.LENGTH_SHORT);
				// After a successful delete, the user is sent to the main screen.
				MainActivity.active(mContext);
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void onLoadActivityInfo(ActivityResult result) {
			loadFinished();
			if (result.isSuccess()) {
				activity = result.getActivityClassify();
				mHeaderView.setData(activity, mController);
				mActiveBottomLayout.setData(activity, mController);
				String des = activity.getDescription();
				mIsJoin = activity.getIs_joined();
				String lottery = activity.getLottery();
				// The poster sees the delete button; everyone else, including a logged-out user
				// with uid 0, sees the report button.
				if (activity.getPost_uid() == mUid) {
					reportTv.setVisibility(View.GONE);
					deletTextView.setVisibility(View.VISIBLE);
				} else {
					reportTv.setVisibility(View.VISIBLE);
					deletTextView.setVisibility(View.GONE);
				}
				// Content is reloaded only when it is empty or differs from what the adapter
				// already holds, so a refresh with unchanged content does not reload the page.
				if (TextUtils.isEmpty(des) || !des.equals(mGameDescAdapter.getUrl())) {
					mGameDescAdapter.changeData(des);
				}

				if (TextUtils.isEmpty(lottery) || !lottery.equals(mGameLotteryAdapter.getUrl())) {
					mGameLotteryAdapter.changeData(lottery);
				}
			} else {
				ToastUtil.showToast(mContext, result.getMsg(ActiveDetailsActivity.this), Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onLoadCommentList(CommentListResult result) {
			loadFinished();
			if (result.isSuccess()) {
				mGameCommentTotalCount = result.getTotalCount();
				ArrayList<Comment> mComments = result.getList();
				if (mGameCommentPageIndex == 0) {
					boolean shown = null != mCurrentClickView && mCurrentClickView.getId() == ids[2];
					// Emptiness comes from the result here rather than from the list, as it does
					// in the video handler.
					if (result.isEmpty()) {
						if (shown) {
							mListView.noData();
						}
					} else {
						if (shown) {
							mListView.setAdapter(mCommentAdapter);
						}
						mCommentAdapter.changeData(mComments);
					}
				} else {
					mCommentAdapter.addData(mComments);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (mGameCommentPageIndex > 0) {
						mGameCommentPageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(ActiveDetailsActivity.this), Toast.LENGTH_LONG);
				}
			}
		}

		@Override
		public void onCommentPost(SimpleResult result) {
			loadFinished();
			if (result.isSuccess()) {
				mCommentLayout.clear();
				// After posting, page 0 is fetched again only if the comment tab is showing, so
				// the new comment appears at the top.
				if ((mCurrentClickView != null) && (mCurrentClickView.getId() == ids[2])) {
					mGameCommentPageIndex = 0;
					loadData();
				}
			} else {
				com.dordero.core.utils.ToastUtil.showToast(ActiveDetailsActivity.this,
						result.getMsg(ActiveDetailsActivity.this), Toast.LENGTH_SHORT);
			}
		}
	};

	private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// checkUserLogin returns null when nobody is logged in, and then nothing is posted.
			User user = checkUserLogin();
			if (user != null) {
				AndroidUtils.hideKeyboard(v);
				// A reply (cached comment) is posted to the activity too.
				mController.commentPost(user.getUid(), mPid, mCommentLayout.getText().toString());
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapters tag each row with a type and its data: 4 marks a comment, 1 a video and 2 an
		// uploader user; other types are ignored.
		int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
		Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
		if (4 == type) {
			CommentAdapter.Data<Comment> data = (CommentAdapter.Data<Comment>) tagData;
			// Only rows whose data reports isComment open the reply dialog.
			if (data.isComment()) {
				comment = data.data;
				mCommentLayout.cacheComment(comment);
				showDialog();
			}
		} else if (1 == type) {
			VideoAdapter.Data data = (VideoAdapter.Data) tagData;
			Video video = data.getVideo();
			// 大于0 是转发的视频
			if (video.getRid() > 0) {
				ForwordInfoActivity.active(mContext, video);
			} else {
				VideoInforActivity.active(mContext, video);
			}
		} else if (2 == type) {
			User uploader = (User) tagData;
			PlayerInfoActivity.active(mContext, uploader);
		}
	}

	/**
	 * Puts the comment input into reply mode for the comment last tapped, with a hint naming that
	 * comment's author.
	 */
	private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			User user = checkUserLogin();
			if (user != null) {
				if (comment != null) {
					mCommentLayout.showCommentLayout(2);
					mCommentLayout.cacheComment(comment);
					mCommentLayout.setHint(getString(R.string.revert) + comment.getNick() + ":");
				}
			}
		}
	};

	private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
		public void onClick(View v) {
			CommentTextView2 ctv = (CommentTextView2) v;
			// Taps on the nickname inside the text are skipped, so only taps on the comment body
			// open the dialog.
			if (!ctv.isClickNick()) {
				comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
				if (comment != null) {
					mCommentLayout.cacheComment(comment);
					showDialog();
				}
			}
		}
	};

	/**
	 * Relies on callers caching the tapped comment in the comment layout first; its id becomes the
	 * order id for the reply parameters.
	 */
	private void showDialog() {
		BottomDialog dialog = new BottomDialog(mContext);
		dialog.show();
		int userId = 0;
		User user = mController.getUser();
		if (user != null) {
			userId = user.getUid();
		}
		Comment cacheComment = mCommentLayout.getCacheComment();
		int order_id;
		if (cacheComment != null) {
			order_id = cacheComment.getId();
		} else {
			order_id = cacheComment.getPid();
		}
		dialog.setReplyCommentParams(true, userId, cacheComment.getUid(), order_id, 3);
		// The dialog's reply action runs mReplyClickListener, which opens the input in reply mode.
		dialog.setWithFousOnClickListener(mReplyClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// After the child screen returns with request code 233, RESULT_OK refreshes the join
		// status, reloads and offers the share prompt; result code 111 refreshes the video status
		// and reloads.
		if (requestCode == 233 && resultCode == RESULT_OK) {
			mHeaderView.refreshJoinStatus();
			refresh();
			showDialogTip(2);
		}

		if (requestCode == 233 && resultCode == 111) {
			mHeaderView.refreshTextureStatus();
			refresh();
		}
	}

	/**
	 * Forces the description tab and its adapter back into view before reloading, so the result
	 * lands on the tab being shown.
	 */
	private void refresh() {
		navigationBar.check(R.id.navigation_bar_1);
		mListView.setAdapter(mGameDescAdapter);
		loadData();
		mGameDescAdapter.notifyDataSetChanged();
	}
}
