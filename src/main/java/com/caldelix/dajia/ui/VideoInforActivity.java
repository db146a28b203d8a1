/*
 * Shows one video's detail screen: a header player, a pull-to-refresh list that switches between
 * the video's comments and other videos of the same game, and a footer bar with repost, comment
 * and like counts. Requests are issued through the shared Controller by loadData and the click
 * listeners, and their replies come back through the wapp callback, which fills the two adapters
 * and calls refreshData to bind the detail, counts, title and playback. Playback is also started
 * from mHandler once the audio service binds in onResume, optionally after a one-second delay on
 * the first resume, and onPause stops the player and saves its position. Paging state is kept per
 * tab and selected through mCurrentClickView, while playback on a mobile network is gated by a
 * stored permission and a tips dialog.
 */
package com.caldelix.dajia.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.Controller.SimpleCallback;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.CommentAdapter;
import com.caldelix.dajia.adapter.VideoAdapter;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.http.rs.CommentListResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.VideoDetailResult;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.model.MyDynamic;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.model.VideoDetail;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.BottomDialog;
import com.caldelix.dajia.view.CommentTextView2;
import com.caldelix.dajia.view.MediaPlayerContraller;
import com.caldelix.dajia.view.MediaPlayerContraller.PreviewCallback;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.view.VideoHeaderView;
import com.caldelix.dajia.view.VideoHeaderView.OnStartIntentListner;
import com.caldelix.dajia.widget.CommentLayout;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.caldelix.dajia.widget.FixedHeaderListView2;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.youshixiu.VPlayerLib.VideoView;
import com.youshixiu.VPlayerLib.audio.AudioServiceController;
import com.youshixiu.VPlayerLib.audio.AudioServiceController.AudioServiceConnectionListener;

import java.util.ArrayList;

public class VideoInforActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnStartIntentListner {
	private static final String TAG = VideoInforActivity.class.getSimpleName();
	private static final String EXTRA_ID = "id";

	private static final String EXTRA_IS_COMMENT = "is_comment";
	private Controller mController;

	/**
	 * When the caller is already this activity, no new screen is started: the id is handed to the
	 * header view's stopVideoView with is_comment false. Otherwise a new instance is launched with
	 * the id and the firstDelay flag, which makes its first onResume wait one second before
	 * binding the audio service.
	 */
	public static void active(Context context, int videoId) {

		if (context instanceof VideoInforActivity) {
			VideoInforActivity mVideoInforActivity = (VideoInforActivity) context;
			mVideoInforActivity.mHeaderView.stopVideoView(videoId, false);
		} else {
			Intent intent = new Intent(context, VideoInforActivity.class);
			intent.putExtra(EXTRA_ID, videoId);
			intent.putExtra("firstDelay", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Same routing as the int overload, with the id taken from the Video.
	 */
	public static void active(Context context, Video video) {

		if (context instanceof VideoInforActivity) {
			VideoInforActivity mVideoInforActivity = (VideoInforActivity) context;
			mVideoInforActivity.mHeaderView.stopVideoView(video.getVid(), false);
		} else {
			Intent intent = new Intent(context, VideoInforActivity.class);
			intent.putExtra(EXTRA_ID, video.getVid());
			intent.putExtra("firstDelay", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Same routing as the int overload, with the id taken from the MyDynamic item.
	 */
	public static void active(Context context, MyDynamic video) {

		if (context instanceof VideoInforActivity) {
			VideoInforActivity mVideoInforActivity = (VideoInforActivity) context;
			mVideoInforActivity.mHeaderView.stopVideoView(video.getVid(), false);
		} else {
			Intent intent = new Intent(context, VideoInforActivity.class);
			intent.putExtra(EXTRA_ID, video.getVid());
			intent.putExtra("firstDelay", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Unlike the overloads above, this does not set firstDelay, so the launched screen binds the
	 * audio service at once in its first onResume. The is_comment flag makes refreshData open the
	 * comment input when the detail arrives.
	 */
	public static void active(Context context, Video video, boolean is_comment) {

		if (context instanceof VideoInforActivity) {
			VideoInforActivity mVideoInforActivity = (VideoInforActivity) context;
			mVideoInforActivity.mHeaderView.stopVideoView(video.getVid(), is_comment);
		} else {
			Intent intent = new Intent(context, VideoInforActivity.class);
			intent.putExtra(EXTRA_ID, video.getVid());
			intent.putExtra(EXTRA_IS_COMMENT, is_comment);
			context.startActivity(intent);
		}
	}

	/**
	 * Same as the Video overload with the comment flag, with the id taken from the MyDynamic item.
	 */
	public static void active(Context context, MyDynamic video, boolean is_comment) {

		if (context instanceof VideoInforActivity) {
			VideoInforActivity mVideoInforActivity = (VideoInforActivity) context;
			mVideoInforActivity.mHeaderView.stopVideoView(video.getVid(), is_comment);
		} else {
			Intent intent = new Intent(context, VideoInforActivity.class);
			intent.putExtra(EXTRA_ID, video.getVid());
			intent.putExtra(EXTRA_IS_COMMENT, is_comment);
			context.startActivity(intent);
		}
	}

	/**
	 * Called by the header view. It finishes the calling screen when that is this activity, then
	 * starts a new instance with firstDelay set. The comment extra is added only when true; when
	 * it is absent, onCreate reads false through the getBooleanExtra default.
	 */
	@Override
	public void onStartIntent(Context context, int videoId, boolean is_comment) {
		if (context instanceof VideoInforActivity) {
			((VideoInforActivity) context).finish();
		}
		Intent intent = new Intent(context, VideoInforActivity.class);
		intent.putExtra(EXTRA_ID, videoId);
		intent.putExtra("firstDelay", true);
		if (is_comment) {
			intent.putExtra(EXTRA_IS_COMMENT, is_comment);
		}
		context.startActivity(intent);
	}

	/**
	 * Read from the launch intent and reset to false by the first refreshData that sees it, so the
	 * comment input opens once and not on every later detail refresh.
	 */
	private boolean mFromComment;

	/**
	 * Defaults to 0 when the intent carries no id.
	 */
	private int mVideoId;

	private FrameLayout mHeaderLayout;

	private VideoHeaderView mHeaderView;

	private LinearLayout mNavigationBar;

	private FixedHeaderListView2 mListView;

	private FrameLayout rootView;

	/**
	 * The navigation tab that was clicked last. Its id decides which page index, total count and
	 * request the paging helpers and loadData use. While it is null those helpers read page 0 and
	 * loadData sends nothing.
	 */
	private View mCurrentClickView = null;

	private CommentAdapter mVideoCommentAdapter;

	/**
	 * Set from the detail's getCid in refreshData. Until then it is 0, so the report button does
	 * nothing and a same-game request would be sent for id 0.
	 */
	private int mGameId;

	private LinearLayout mFooterBarLayout;

	private CommentLayout mCommentLayout;

	private VideoAdapter mVideoOwnerAdapter;

	private TextView rightTextView;

	private LinearLayout mFixedHeader;

	/**
	 * Tab labels, index-aligned with ids: entry 0 is the comment tab and entry 1 is the same-game
	 * tab.
	 */
	private int[] resources = { R.string.video_comment, R.string.same_game_video };

	private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2 };

	/**
	 * Page indexes are zero-based. hasMoreData assumes 10 rows per page when comparing them with
	 * the total counts.
	 */
	private int mVideoCommentPageIndex = 0;

	private int mVideoCommentTotalCount = 0;

	private int mGameOwnerPageIndex = 0;

	private int mGameOwnerTotalCount = 0;

	/**
	 * Null until the first successful detail load. The like and repost listeners and mHandler read
	 * it.
	 */
	private VideoDetail videoDetail;

	private LinearLayout transmit_linear, comment_linear, up_linear;

	private TextView transmit_count_tv, commnent_count_tv, up_tv;

	private ImageView praise_img;

	private VideoView mVideoView;

	/**
	 * Uid taken once in onCreate, 0 when logged out. The comment and same-game requests send this
	 * value, while the detail request in loadData reads the current user again.
	 */
	private int mUid;

	private int userId;
	public Handler mPlayHandler;

	public boolean mPauseOnLoaded = false;

	private MediaPlayerContraller mediaPlayerContraller;

	private View tempView;

	/**
	 * Playback position in milliseconds saved by onPause: one second before the stop point, or 0
	 * when the stop came within the last second.
	 */
	public long mResumeTime;

	/**
	 * While true, onPause neither saves the position nor stops the view, and onDestroy skips
	 * callOnActivityDestroyed.
	 */
	public boolean bReplay = false;

	private boolean bDelayOnFirstResume;

	/**
	 * Message code for the delayed audio-service bind. It must stay distinct from the two
	 * connection codes that mHandler also switches on.
	 */
	private static final int VLC_RUN_AUDIO_SERVICE = 60;

	/**
	 * Player network cache sizes in milliseconds (3000 and 15000). Only the VOD value is written,
	 * by setNetWorkCacheValue.
	 */
	public static final int LIVE_NETWORK_CACHE = 3 * 1000;
	public static final int VOD_NETWORK_CACHE = 15 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The result callback is registered before any request is made so that replies reach this
		// screen. initView must run before mHeaderView is used below, because initView is where
		// the header view is created.
		super.onCreate(savedInstanceState);
		bReplay = false;
		LogUtils.d("tag", "--------onCreate-------");
		mController = Controller.getInstance(mContext);
		HomeFragment.isActive = false;
		mController.addResultCallback(wapp);
		// The screen starts in portrait. Landscape is entered through PreviewCallback.onMax, and
		// onConfigurationChanged rearranges the views when the orientation changes.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mPlayHandler = new Handler();
		Intent intent = getIntent();
		if (null != intent) {
			mFromComment = intent.getBooleanExtra(EXTRA_IS_COMMENT, false);
			mVideoId = intent.getIntExtra(EXTRA_ID, 0);
			bDelayOnFirstResume = getIntent().getBooleanExtra("firstDelay", false);
		}
		// Seeds the tips-dialog checkbox state from the stored preference. The checkbox listener
		// flips it, and the dialog buttons write it back.
		isShow3GTips = PreferencesUtils.isVisible3GTips(this);
		mVideoCommentAdapter = new CommentAdapter(this);
		mVideoCommentAdapter.setUpType(6);
		mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
		mVideoOwnerAdapter = new VideoAdapter(this);
		// Either the logged-in user's uid or 0.
		mUid = mController.getUser() == null ? 0 : mController.getUser().getUid();
		setNetWorkCacheValue();
		initView();

		// The player view and its controller belong to the header view. The preview callback is
		// hooked here so that the full-screen button reaches onMax.
		mVideoView = mHeaderView.getVideoView();
		mVideoView.setHWAcceleration(true);
		mVideoView.callOnActivityCreated();
		mediaPlayerContraller = mHeaderView.getMediaPlayerContraller();
		mediaPlayerContraller.setPreviewCallback(mPreviewCallback);
		// Paired with mHeaderView.unregisterReceiver in onDestroy.
		mHeaderView.registerReceiver();
	}

	private void setNetWorkCacheValue() {
		// Writes the 15000 ms VOD cache into the default shared preferences under
		// network_caching_value. commit writes synchronously, so the value is stored before
		// initView runs.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("network_caching_value", VOD_NETWORK_CACHE);
		editor.commit();
	}

	private LinearLayout ll_root_content;

	private void initView() {
		setContentView(R.layout.activity_title_bar);
		ll_root_content = (LinearLayout) findViewById(R.id.ll_root_content);
		ll_root_content.setBackgroundResource(R.drawable.background);

		mFooterBarLayout = (LinearLayout) findViewById(R.id.bar_layout);
		// The footer bar stays hidden until refreshData has a detail to show.
		mFooterBarLayout.setVisibility(View.GONE);
		mHeaderLayout = (FrameLayout) findViewById(R.id.header);
		transmit_linear = (LinearLayout) findViewById(R.id.transmit_linear);
		comment_linear = (LinearLayout) findViewById(R.id.comment_linear);
		up_linear = (LinearLayout) findViewById(R.id.up_linear);

		transmit_count_tv = (TextView) findViewById(R.id.transmit_count_tv);
		commnent_count_tv = (TextView) findViewById(R.id.commnent_count_tv);
		up_tv = (TextView) findViewById(R.id.up_tv);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		transmit_linear.setOnClickListener(transmitLayoutClickLitener);
		up_linear.setOnClickListener(upLayoutClickLitener);
		mCommentLayout = new CommentLayout(this);
		mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
		rootView = (FrameLayout) findViewById(R.id.content);
		mListView = new FixedHeaderListView2(this);
		mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(this, 5));
		mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.residemenu_bg_line));
		// Clears the content frame before building it. The SurfaceView is added at zero size, so
		// it takes no visible space.
		rootView.removeAllViews();
		SurfaceView surfaceView = new SurfaceView(this);
		rootView.addView(surfaceView, new FrameLayout.LayoutParams(0, 0));
		rootView.addView(mListView);

		SearchSyncNavigationBar syncBar = new SearchSyncNavigationBar(this, resources, ids, R.id.navigation_bar_1, android.R.color.transparent,
				R.drawable.searchsycnavigation_item_select_bg, R.color.white_text_color);
		syncBar.setOnClickListener(this);
		// The fixed header is added after the list, so it is drawn above the list at the top of
		// the frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mFixedHeader = syncBar.getFixedHeader();
		rootView.addView(mFixedHeader, params);
		mNavigationBar = syncBar.getNavigationBar();
		// Overlay used only in landscape, where onConfigurationChanged places it above the player
		// so that a touch brings the controls back.
		tempView = new View(mContext);
		tempView.setOnTouchListener(mOnTouchListener);
		mHeaderView = new VideoHeaderView(this);
		mHeaderView.setCallback(mVideoHeaderCallback);
		mHeaderView.setOnStartIntentListner(this);
		isPlayVideoBy3G = PreferencesUtils.getBoolean(this, Constants.KEY_CAN_PLAY_BY_3G);
		// Header order matters: the player comes first, then the navigation bar that scrolls with
		// the list; the fixed header is the copy pinned on top.
		mListView.addHeaderView(mHeaderView);
		mListView.addHeaderView(mNavigationBar);
		mListView.addFixedHeaderView(mFixedHeader);
		mListView.setup();
		mListView.setOnItemClickListener(this);
		// Pulling down resets the current tab to page 0 and reloads it. Pulling up advances the
		// page only when hasMoreData says more rows exist; otherwise it ends the refresh and shows
		// a toast.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetPageIndex();
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Evaluated before pageIndexIncrease, so the check uses the page that is already
				// loaded.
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

		PreferencesUtils.removeDownloadInfo(this);

		setLeftTitleOnClick();
		rightTextView = (TextView) findViewById(R.id.header_right_Tv);
		rightTextView.setVisibility(View.GONE);
		// The report button stays hidden until refreshData finds that the video belongs to a
		// different user.
		rightTextView.setText("举报");
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) rightTextView.getLayoutParams();
		layout.leftMargin = AndroidUtils.dip2px(mContext, 10);
		layout.rightMargin = AndroidUtils.dip2px(mContext, 10);
		layout.topMargin = AndroidUtils.dip2px(mContext, 10);
		layout.bottomMargin = AndroidUtils.dip2px(mContext, 10);
		rightTextView.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		rightTextView.setGravity(Gravity.CENTER);
		rightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "click_goto_report");
				// mGameId becomes positive only after a detail has loaded, so a click before that
				// does nothing.
				if (mGameId > 0) {
					ReportActivity.active(mContext, mVideoId, ReportActivity.VIDEO_TYPE);
				}
			}
		});
		// Reset before the first tab is checked, so the counter in onNavigationBarClick starts
		// from zero.
		mNavigationBar1ClickCount = 0;
		syncBar.check(R.id.navigation_bar_1);
	}

	/**
	 * True when rows remain past the loaded pages. With total 25 at page 1, 25 > 20 gives true; at
	 * page 2, 25 > 30 gives false. With no tab chosen the result is 0 > 10, which is false.
	 */
	private boolean hasMoreData() {
		int pageIndex = 0;
		int totalCount = 0;
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				pageIndex = mVideoCommentPageIndex;
				totalCount = mVideoCommentTotalCount;
			} else if (id == ids[1]) {
				pageIndex = mGameOwnerPageIndex;
				totalCount = mGameOwnerTotalCount;
			}
		}
		return totalCount > (pageIndex + 1) * 10;
	}

	/**
	 * Returns the page index of the current tab, or 0 when no tab matches.
	 */
	private int getPageIndex() {
		int pageIndex = 0;
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				pageIndex = mVideoCommentPageIndex;
			} else if (id == ids[1]) {
				pageIndex = mGameOwnerPageIndex;
			}
		}
		return pageIndex;
	}

	/**
	 * Resets only the current tab's index. The other tab keeps its own paging.
	 */
	private void resetPageIndex() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				mVideoCommentPageIndex = 0;
			} else if (id == ids[1]) {
				mGameOwnerPageIndex = 0;
			}
		}
	}

	/**
	 * Rolls back one page without going below 0. It is used to undo a pull-up advance whose load
	 * failed.
	 */
	private void pageIndexDiscrease() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				if (mVideoCommentPageIndex > 0) {
					mVideoCommentPageIndex--;
				}
			} else if (id == ids[1]) {
				if (mGameOwnerPageIndex > 0) {
					mGameOwnerPageIndex--;
				}
			}
		}
	}

	private void pageIndexIncrease() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				mVideoCommentPageIndex++;
			} else if (id == ids[1]) {
				mGameOwnerPageIndex++;
			}
		}
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * For a page after the first, it undoes the pull-up advance and shows a toast. For the first
	 * page it shows the list's network-error state only when the list has no rows, and otherwise
	 * keeps the loaded rows and shows a toast.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getRatioFrameLayout().getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mListView.jumpToTop();
			mListView.setInterceptTouchEvent(true);
			mHeaderView.removeMediaPlayerContraller();
			rootView.addView(mediaPlayerContraller);
			mediaPlayerContraller.setMaxButtonRes(R.drawable.zoom_icon);
			rootView.addView(tempView);
			lp.height = height;
			mHeaderLayout.setVisibility(View.GONE);
			mFooterBarLayout.setVisibility(View.GONE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mListView.setInterceptTouchEvent(false);
			rootView.removeView(tempView);
			rootView.removeView(mediaPlayerContraller);
			mHeaderView.addMediaPlayerContraller();
			mediaPlayerContraller.setMaxButtonRes(R.drawable.old_full_screen);
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mHeaderLayout.setVisibility(View.VISIBLE);
			mFooterBarLayout.setVisibility(View.VISIBLE);
			mHeaderView.setRatio(0.56f);
		}

		// lp is changed in both branches and applied once here, which triggers the new layout.
		mHeaderView.getRatioFrameLayout().setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		comment_linear.setOnClickListener(commentLayoutClickListener);
		if (mCurrentClickView == null || mCurrentClickView != v) {
			mCurrentClickView = v;
			if (viewId == R.id.shareCountTv) {
				return;
			}
		} else {
			return;
		}

		for (int i = 0; i < ids.length; i++) {
			if (viewId == ids[i]) {
				onNavigationBarClick(viewId);
				break;
			}
		}
	}

	/**
	 * Counts comment-tab selections so that the first one is not sent as an analytics event, while
	 * later ones are.
	 */
	private int mNavigationBar1ClickCount;

	/**
	 * Each tab keeps its own adapter, so switching tabs swaps in rows that were already loaded
	 * instead of refetching them. The comment input is hidden on every switch.
	 */
	private void onNavigationBarClick(int viewId) {
		if (ids[0] == viewId) {
			if (mNavigationBar1ClickCount > 0) {
				MobclickAgent.onEvent(mContext, "click_video_comment_list");
			}
			mNavigationBar1ClickCount++;
			mListView.setAdapter(mVideoCommentAdapter);
		} else if (ids[1] == viewId) {
			MobclickAgent.onEvent(mContext, "click_video_same_game_list");
			mListView.setAdapter(mVideoOwnerAdapter);
		}
		mListView.setHasMoreData(true);
		if (mListView.isEmpty()) {
			mListView.openHeader();
		}
		mCommentLayout.hideCommentDialog();
	}

	/**
	 * The comment tab also reloads the detail, so a pull-down refreshes the counts and runs
	 * refreshData again. The same-game tab requests by mGameId, which is 0 before the detail
	 * arrives.
	 */
	private void loadData() {

		if (mCurrentClickView != null) {
			int viewId = mCurrentClickView.getId();
			if (ids[0] == viewId) {
				User loginUser = mController.getUser();
				mController.loadVideoDetail(mVideoId, loginUser != null ? loginUser.getUid() : 0);
				mController.loadComment(mVideoId, mUid, mVideoCommentPageIndex);
			} else if (ids[1] == viewId) {
				mController.loadVideoBySameGame(mGameId, mUid, mGameOwnerPageIndex);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("tag", "------onPause");
		mHandler.removeMessages(VLC_RUN_AUDIO_SERVICE);
		mController.removeResultCallback(wapp);
		if (!bReplay) {
			if (null != mVideoView) {
				long time = mVideoView.getCurrentTime();
				long length = mVideoView.getVideoLength();
				// With length 60000 ms, a stop at 59500 saves 0 so playback restarts from the
				// beginning, and a stop at 30000 saves 29000.
				if ((length - time) < 1000) {
					time = 0;
				} else {
					time -= 1000;
				}
				mResumeTime = time;
			}
			mVideoView.stop();
		}
		// The audio service is unbound on every pause and bound again in onResume.
		AudioServiceController.getInstance().unbindAudioService(this);
	}

	/*
	 * 绑定声音播放服务，连接成功后开始播放
	 */
	private void initAudioService() {
		AudioServiceController.getInstance().bindAudioService(this, new AudioServiceConnectionListener() {

			@Override
			public void onConnectionSuccess() {
				mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_SUCCESS);
			}

			@Override
			public void onConnectionFailed() {
				mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_FAILED);
			}
		});
	}

	private static final int AUDIO_SERVICE_CONNECTION_SUCCESS = 5;
	private static final int AUDIO_SERVICE_CONNECTION_FAILED = 6;

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("------onResume");
		mController.addResultCallback(wapp);
		mPauseOnLoaded = false;
		// Only the first resume after a launch with firstDelay waits 1000 ms, by posting
		// VLC_RUN_AUDIO_SERVICE. Every later resume binds at once.
		if (bDelayOnFirstResume) {
			bDelayOnFirstResume = false;
			mHandler.sendEmptyMessageDelayed(VLC_RUN_AUDIO_SERVICE, 1000);
		} else {
			initAudioService();
		}
	}

	/**
	 * Sends a logged-out user to login. Otherwise it opens the input in mode 1, the mode
	 * refreshData uses for a comment on the video itself.
	 */
	private OnClickListener commentLayoutClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mController.getUser() == null) {
				LoginActivity.active(mContext);
			} else {
				mCommentLayout.showCommentDialog(1);
				mCommentLayout.setHint("点评一下吧");
			}
		}
	};
	/**
	 * A like is sent only for a logged-in user when the detail says the video is not yet praised.
	 * On success the local count goes up by one and the counters and icon are rebound without
	 * reloading the detail; on failure the server message is shown.
	 */
	private OnClickListener upLayoutClickLitener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			User user = checkUserLogin();
			if (null != user && videoDetail.getPraised() <= 0) {
				Controller mController = Controller.getInstance(mContext);
				Controller.SimpleCallback<SimpleResult> cb = new SimpleCallback<SimpleResult>() {

					@Override
					public void onCallback(SimpleResult result) {
						if (result.isSuccess()) {
							videoDetail.setPraised(1);
							videoDetail.setUp_count(videoDetail.getUp_count() + 1);
							transmit_count_tv.setText(String.valueOf(videoDetail.getR_count()));
							commnent_count_tv.setText(String.valueOf(videoDetail.getComment_count()));
							up_tv.setText(String.valueOf(videoDetail.getUp_count()));
							if (videoDetail.getPraised() > 0) {
								praise_img.setBackgroundResource(R.drawable.praiseed_icon);
							} else {
								praise_img.setBackgroundResource(R.drawable.praise_icon);
							}

						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
						}
					}
				};
				mController.praise(2, user.getUid(), videoDetail.getVid(), cb);
			}
		}
	};
	/**
	 * Opens the repost screen with the currently loaded detail.
	 */
	private OnClickListener transmitLayoutClickLitener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			RepeatActivity.active(mContext, videoDetail);
		}
	};
	/**
	 * A reply carries the cached comment's id, and a top-level comment sends 0. The server reply
	 * arrives in wapp.onComment, which closes the input and reloads the list.
	 */
	private OnClickListener mCommentConfirmClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Comment cacheComment = mCommentLayout.getCacheComment();
			User user = checkUserLogin();
			if (user != null) {
				AndroidUtils.hideKeyboard(v);
				if (cacheComment != null) {
					mController.comment(2, user.getUid(), mVideoId, mCommentLayout.getText().toString(), cacheComment.getId());
				} else {
					mController.comment(2, user.getUid(), mVideoId, mCommentLayout.getText().toString(), 0);
				}
			}
		}
	};

	/**
	 * A tap on the nickname part of a comment is ignored. Otherwise the tapped comment is tagged
	 * with this video's id, cached in the input layout in mode 2, and the bottom action dialog is
	 * shown.
	 */
	private OnClickListener mCommentTextClick = new View.OnClickListener() {
		public void onClick(View v) {

			CommentTextView2 ctv = (CommentTextView2) v;
			if (!ctv.isClickNick()) {
				comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
				if (null != comment) {
					mCommentLayout.showCommentDialog(2);
					comment.setVid(mVideoId);
					mCommentLayout.cacheComment(comment);
					showDialog();
				}
			}
		}
	};
	/**
	 * The comment last chosen for a reply. mReplyClickListener reads it to build the reply hint.
	 */
	protected Comment comment;
	CommonDialogFragment commonDialogFragment;
	Dialog dialog;

	/**
	 * Runs for each successful detail load, including those caused by pull-down, and ignores a
	 * null detail.
	 */
	private void refreshData(VideoDetail videoDetail) {
		if (null != videoDetail) {
			mFooterBarLayout.setVisibility(View.VISIBLE);
			if (mFromComment) {
				mFromComment = false;
				mCommentLayout.showCommentDialog(1);
				mCommentLayout.setHint("点评一下吧");
			}
			this.videoDetail = videoDetail;
			transmit_count_tv.setText(String.valueOf(videoDetail.getR_count()));
			commnent_count_tv.setText(String.valueOf(videoDetail.getComment_count()));
			up_tv.setText(String.valueOf(videoDetail.getUp_count()));
			mGameId = this.videoDetail.getCid();
			userId = this.videoDetail.getUid();
			if (userId != mUid) {
				rightTextView.setVisibility(View.VISIBLE);
			} else {
				rightTextView.setVisibility(View.GONE);
			}

			if (videoDetail.getPraised() > 0) {
				praise_img.setBackgroundResource(R.drawable.praiseed_icon);
			} else {
				praise_img.setBackgroundResource(R.drawable.praise_icon);
			}
			// On a connected network that is not wifi, the header gets setData with false, then
			// playback starts directly if the user has allowed mobile playback, and the tips
			// dialog is offered otherwise. Every other case uses setData with true.
			if (AndroidUtils.isConnect(this) && !AndroidUtils.isWifiConnected(this)) {
				mHeaderView.setData(videoDetail, false);
				if (isPlayVideoBy3G) {
					mHeaderView.startPlayback(videoDetail.getVideo_url());
				} else {
					mobileTip();
				}
			} else {
				mHeaderView.setData(videoDetail, true);
			}
			String title = videoDetail.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = getResources().getString(R.string.app_name);
			} else {
				// Keeps only the text between the first two *** markers. For "a***b***c" the first
				// cut leaves "b***c" and the second leaves "b". For "a***b" the result is "b". An
				// empty title falls back to the app name.
				int indexOf = title.indexOf("***");
				if (indexOf != -1) {
					title = title.substring(indexOf + 3);
					indexOf = title.indexOf("***");
					if (indexOf != -1) {
						title = title.substring(0, indexOf);
					}
				}
			}
			setBarTitle(title);

			mVideoOwnerAdapter.setOwnerId(videoDetail.getUid());

			// 详情每次刷新都会回到这里，网络监听只注册一次
			if (connectionReceiver == null) {
				IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				connectionReceiver = new ConnectionChangeReceiver();
				registerReceiver(connectionReceiver, filter);
			}
		}
	}

	/**
	 * Stored permission to play over a mobile network. It is set to true only when the tips dialog
	 * is confirmed with its checkbox ticked.
	 */
	private boolean isPlayVideoBy3G;
	/**
	 * Pending checkbox state of the tips dialog. Both dialog buttons write it back as the
	 * preference that controls whether the tips are shown.
	 */
	private boolean isShow3GTips;
	private ConnectionChangeReceiver connectionReceiver;

	/**
	 * The fragment tag keeps a second tips dialog from being stacked, and the stored preference
	 * suppresses the dialog once the user opted out.
	 */
	private void mobileTip() {
		if (getFragmentManager().findFragmentByTag("tipsDialog") == null && PreferencesUtils.isVisible3GTips(VideoInforActivity.this)) {
			showDialogFragment();
		}
	}

	/**
	 * Cancel only stores the checkbox state. Confirm starts playback and, when the box was ticked
	 * (isShow3GTips false), also stores the permanent mobile-playback permission.
	 */
	private void showDialogFragment() {

		TextView view = new TextView(VideoInforActivity.this);
		view.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.update_now_text));
		view.setText(getString(R.string.dialog_play_content));
		new CommonDialogFragment.Builder(VideoInforActivity.this).setConfirmStr(getResources().getString(R.string.dialog_continue)).setCheckboxListener(checkedChangeListener)
				.setCancelListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						PreferencesUtils.setVisible3GTips(VideoInforActivity.this, VideoInforActivity.this.isShow3GTips);
					}
				}).setConfirmListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						if ((VideoInforActivity.this.videoDetail != null) && (VideoInforActivity.this.mHeaderView != null)) {
							VideoInforActivity.this.mHeaderView.startPlayback(VideoInforActivity.this.videoDetail.getVideo_url());
						}
						if (!isShow3GTips) {
							isPlayVideoBy3G = true;
							PreferencesUtils.putBoolean(VideoInforActivity.this, Constants.KEY_CAN_PLAY_BY_3G, true);
						}
						PreferencesUtils.setVisible3GTips(VideoInforActivity.this, isShow3GTips);
					}
				}).setContentView(view).setCancelable(false).create()

				.show(getFragmentManager(), "tipsDialog");

	}

	/**
	 * A ticked box means the tips should stop showing, so the stored value is the inverse of the
	 * checked state.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
			VideoInforActivity.this.isShow3GTips = (!paramAnonymousBoolean);
		}
	};

	private Controller.ResultCallback wapp = new Controller.ResultCallback() {

		@Override
		public void onLoadVideoDetail(VideoDetailResult result) {
			if (result.isSuccess()) {
				refreshData(result.getVideoDetail());
			} else {
				// For result code 101 a dialog with the R.string.video_audit text is shown, and
				// both buttons and a dismiss finish the activity. Any other failure shows the
				// server message as a toast.
				if (result.getResult_code() == 101) {
					CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(VideoInforActivity.this);
					builder.setCancelable(true);
					builder.setConfirmStr(getResources().getString(R.string.dialog_confirm));
					TextView view = new TextView(VideoInforActivity.this);
					view.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(params);
					view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.update_now_text));
					view.setText(getResources().getString(R.string.video_audit));
					builder.setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.setCancelVisible(false);
							finish();
						}
					});
					builder.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.setCancelVisible(false);
							finish();

						}
					});
					builder.setContentView(view);

					commonDialogFragment = builder.create();
					// The dialog is built directly from the fragment's createDialog and shown
					// without the FragmentManager.
					dialog = commonDialogFragment.createDialog(VideoInforActivity.this, null, false);
					dialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					dialog.show();

				} else {
					Toast.makeText(mContext, result.getMsg(VideoInforActivity.this), Toast.LENGTH_SHORT).show();
				}
			}
		}

		// The refresh indicator is ended first, whatever the outcome. Page 0 either replaces the
		// rows or shows the no-data state, and later pages are appended. A non-network failure
		// rolls back the page that pull-up advanced.
		@Override
		public void onLoadVideoBySameGame(VideoResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				mGameOwnerTotalCount = result.getTotalCount();
				ArrayList<Video> mList = result.getList();
				if (mGameOwnerPageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mVideoOwnerAdapter);
						mVideoOwnerAdapter.changeData(mList);
					}
				} else {
					mVideoOwnerAdapter.addData(mList);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (mGameOwnerPageIndex > 0) {
						mGameOwnerPageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onLoadComment(CommentListResult result) {
			// Mirrors the same-game handler for the comment tab, using the comment page index and
			// total count.
			loadFinished();
			if (result.isSuccess()) {
				ArrayList<Comment> mAllCommentlist = result.getList();
				mVideoCommentTotalCount = result.getTotalCount();
				if (mVideoCommentPageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mVideoCommentAdapter);
						mVideoCommentAdapter.changeData(mAllCommentlist);
					}
				} else {
					mVideoCommentAdapter.addData(mAllCommentlist);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (mVideoCommentPageIndex > 0) {
						mVideoCommentPageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
				}

			}
		}

		// After a successful post, and only when the comment tab is active or no tab was chosen,
		// the input is cleared and the list reloads from page 0. The adapter is cleared so the old
		// rows disappear until the page-0 branch of onLoadComment sets it back.
		@Override
		public void onComment(SimpleResult result) {
			if (result.isSuccess()) {
				mCommentLayout.hideCommentDialog();
				if (null == mCurrentClickView || ids[0] == mCurrentClickView.getId()) {
					mCommentLayout.clear();
					mListView.setAdapter(null);
					mVideoCommentPageIndex = 0;
					mController.loadComment(mVideoId, mUid, mVideoCommentPageIndex);
				}
			} else {
				com.dordero.core.utils.ToastUtil.showToast(VideoInforActivity.this, result.getMsg(VideoInforActivity.this), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onAddShareMsg(SimpleResult result) {
			if (result.isSuccess()) {
				mHeaderView.addShareCount();
			}
		}

	};

	/**
	 * Registered by refreshData after the first detail loads. A switch to a mobile network offers
	 * the tips dialog unless playback is allowed or the tips are turned off, a switch to wifi
	 * restarts playback of the current URL, and losing the network only shows a toast.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 移动无线
						if ((!isPlayVideoBy3G) && PreferencesUtils.isVisible3GTips(VideoInforActivity.this)) {
							if (getFragmentManager().findFragmentByTag("tipsDialog") == null) {
								showDialogFragment();
							}
						}

					} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						if ((videoDetail != null) && (mHeaderView != null)) {
							mHeaderView.startPlayback(videoDetail.getVideo_url());
						}
					}

				} else {
					ToastUtil.showToast(VideoInforActivity.this, getResources().getString(R.string.stop_playing), Toast.LENGTH_SHORT);

				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d("tag", "onDestroy");
		AudioServiceController.getInstance().unbindAudioService(this);
		mController.removeResultCallback(wapp);
		if (!bReplay) {
			mVideoView.callOnActivityDestroyed();
		}
		if (connectionReceiver != null)
			unregisterReceiver(connectionReceiver);
		if (mHeaderView != null) {
			mHeaderView.unregisterReceiver();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.d("tag", "onItemClick");
		int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
		Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
		if (1 == type) {
			LogUtils.d("tag", "onItemClick");
			VideoAdapter.Data<Video> data = (VideoAdapter.Data<Video>) tagData;
			Video video = data.data;
			active(this, video.getVid());
		} else if (4 == type) {
			CommentAdapter.Data<Comment> data = (CommentAdapter.Data<Comment>) tagData;
			if (data.isComment()) {
				mCommentLayout.showCommentDialog(2);
				comment = data.data;
				comment.setVid(mVideoId);
				mCommentLayout.cacheComment(comment);
				showDialog();
			}
		}
	}

	/**
	 * Shows the bottom action dialog for the cached comment. It passes the viewer's uid (0 when
	 * logged out), the comment author's uid and the comment id as the report target, and wires the
	 * reply action to mReplyClickListener.
	 */
	private void showDialog() {
		BottomDialog dialog = new BottomDialog(mContext);
		dialog.show();
		User user = mController.getUser();
		int userId = user != null ? user.getUid() : 0;
		Comment cacheComment = mCommentLayout.getCacheComment();
		int report_id = cacheComment != null ? cacheComment.getId() : cacheComment.getPid();
		dialog.setReplyCommentParams(true, userId, cacheComment.getUid(), report_id, 4);
		dialog.setWithFousOnClickListener(mReplyClickListener);
	}

	/**
	 * Requires login, then opens the input in reply mode for the stored comment, with a hint made
	 * from the reply string, the author's nick and a colon.
	 */
	private OnClickListener mReplyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			User user = checkUserLogin();
			if (null != user) {
				if (comment != null) {
					mCommentLayout.showCommentLayout(2);
					mCommentLayout.cacheComment(comment);
					mCommentLayout.setHint(new StringBuilder().append(getResources().getString(R.string.reply)).append(comment.getNick()).append(":").toString());
				}
			}
		}
	};

	/**
	 * Returns true only for landscape. Portrait and any other orientation value return false.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isScreenChange()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * A down event brings the player controls back. Returning false means this overlay does not
	 * consume the event.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHeaderView.showControls();
				break;
			}
			return false;
		}
	};
	/**
	 * Toggles the requested orientation, and onConfigurationChanged then moves the controller and
	 * resizes the player.
	 */
	private PreviewCallback mPreviewCallback = new PreviewCallback() {
		@Override
		public void onMax() {
			if (!isScreenChange()) { // 竖屏时切换到横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else { // 切换到竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

	};

	/**
	 * A successful bind repeats the network check from refreshData. If the detail has not loaded
	 * yet nothing starts here, and refreshData starts playback later. A failed bind closes the
	 * screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VLC_RUN_AUDIO_SERVICE:
				initAudioService();
				break;
			case AUDIO_SERVICE_CONNECTION_SUCCESS: {
				if (null != videoDetail) {
					if (AndroidUtils.isConnect(VideoInforActivity.this) && !AndroidUtils.isWifiConnected(VideoInforActivity.this)) {
						if (isPlayVideoBy3G) {
							mHeaderView.startPlayback(videoDetail.getVideo_url());
						} else {
							mobileTip();
						}
					} else {
						mHeaderView.startPlayback(videoDetail.getVideo_url());
					}
				}
			}
				break;
			case AUDIO_SERVICE_CONNECTION_FAILED:
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * When the share reports status 200, the share is sent to the server through addShareInfo with
	 * the platform and this video's id (uid 0 when logged out). That server reply is handled by
	 * onAddShareMsg.
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(VideoInforActivity.this, getResources().getString(R.string.share_start), Toast.LENGTH_SHORT);

		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
			System.out.println("-------" + arg1);
			if (arg1 == 200) {
				Controller mController = Controller.getInstance(VideoInforActivity.this);
				mController.addShareInfo(2, mController.getUser() == null ? 0 : mController.getUser().getUid(), arg0, mVideoId);
				ToastUtil.showToast(VideoInforActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
			}

		}

	};

	/**
	 * Share opens the share UI with the detail's nick, title, share URL and image URL, and does
	 * nothing for a null detail. downloadGame requests the game URL for the given cid with the
	 * current uid, or 0 when logged out.
	 */
	private com.caldelix.dajia.view.VideoHeaderView.Callback mVideoHeaderCallback = new VideoHeaderView.Callback() {

		@Override

		public void share(VideoDetail vd) {
			if (null != vd) {
				ShareUtils.openVideoShare(VideoInforActivity.this, vd.getNick(), vd.getTitle(), vd.getShare_url(), vd.getImage_url(), mShareListener);
				System.out.println("-----------" + vd.getShare_url());
			}
		}

		@Override
		public void downloadGame(int cid) {
			User mUser = Controller.getInstance(VideoInforActivity.this).getUser();
			int uid = (mUser != null) ? mUser.getUid() : 0;
			mController.loadGameURL(cid, uid);
		}
	};

}
