/*
 * Shows one game's detail screen: a header view and a tab bar sit above a single pull-to-refresh
 * list, and the list's adapter is swapped for each tab. A tab click sets mCurrentClickView, and
 * the page-index helpers and loadData read it to pick that tab's page counter and Controller
 * request. Results come back through the wrappee callback, which fills the matching adapter and
 * shows it only if its tab is still selected. The intent's isScroll flag picks a four-tab or an
 * eight-tab bar, and ids holds the chosen ids so that every tab check compares by the same index.
 * Comments are typed into a CommentLayout, and replies start from a BottomDialog.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.CommentAdapter;
import com.caldelix.dajia.adapter.GameDescAdapter;
import com.caldelix.dajia.adapter.MyPlayerAdapter;
import com.caldelix.dajia.adapter.VideoAdapter;
import com.caldelix.dajia.http.rs.CommentListResult;
import com.caldelix.dajia.http.rs.GameResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.UserResultList;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.Video;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.BottomDialog;
import com.caldelix.dajia.view.CommentTextView2;
import com.caldelix.dajia.view.GameHeaderView;
import com.caldelix.dajia.view.HideKeyboardLayout;
import com.caldelix.dajia.view.ScrollSyncNavigationBar;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.CommentLayout;
import com.caldelix.dajia.widget.FixedHeaderListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GamesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys shared by the active helpers and onCreate, so a writer and its reader
     * always agree on the name.
     */
    private static final String EXTRA_GAME = "game";
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_IS_SCROLL = "isScroll";

    /**
     * Entries line up by index with ids_game. The same holds for resources_activity and ids_activity:
     * position i's title belongs to position i's tab id.
     */
    private int[] resources = {
            R.string.game_description,
            R.string.game_video_list,
            R.string.game_player,
            R.string.game_comment};

    private final int[] ids_game = {
            R.id.navigation_bar_1,
            R.id.navigation_bar_2,
            R.id.navigation_bar_3,
            R.id.navigation_bar_4};

    /**
     * Set in initView to ids_game or ids_activity. Every tab lookup below compares against these ids
     * by index.
     */
    private int[] ids = null;

    private int[] resources_activity = {
            R.string.game_description,
            R.string.game_video_list,
            R.string.game_player,
            R.string.game_comment,
            R.string.game_specification,
            R.string.game_judge,
            R.string.game_result,
            R.string.game_sweepstake};

    private final int[] ids_activity = {
            R.id.navigation_bar_1,
            R.id.navigation_bar_2,
            R.id.navigation_bar_3,
            R.id.navigation_bar_4,
            R.id.navigation_bar_5,
            R.id.navigation_bar_6,
            R.id.navigation_bar_7,
            R.id.navigation_bar_8};

    /**
     * The game id passed to every Controller request; it is -1 when the intent carries no
     * EXTRA_GAME_ID.
     */
    private int mGameId;
    /**
     * Read from the intent in onCreate. It is false unless the caller used the three-argument
     * active, and it decides which tab set initView builds.
     */
    boolean isScroll;
    private View mFixedHeader;
    private View mNavigationBar;
    private GameHeaderView mHeaderView;
    private Game mGame;
    private LinearLayout ll_root_content;

    private FixedHeaderListView mListView;
    private GameDescAdapter mGameDescAdapter;
    private VideoAdapter mVideoAdapter;
    private MyPlayerAdapter mPlayerAdapter;
    private MyPlayerAdapter mJuryAdapter;
    private GameDescAdapter mGameResultAdapter;
    private GameDescAdapter mGameRegulationAdapter;
    private GameDescAdapter mGameLotteryAdapter;

    private CommentAdapter mCommentAdapter;
    private CommentLayout mCommentLayout;
    private Controller mController;

    /**
     * The tab view chosen last. While it is null, the page helpers, loadData and the "shown"
     * checks in the callbacks do nothing or fall back to page 0.
     */
    private View mCurrentClickView;

    /**
     * Zero-based page number for each paged tab. Page 0 replaces an adapter's rows and higher
     * pages append.
     */
    private int mGameVideoPageIndex;
    private int mGamePlayerPageIndex;
    private int mGameJuryPageIndex;
    private int mGameCommentPageIndex;

    /**
     * Total item counts taken from each list's latest successful result. hasMoreData compares them
     * against the current page to decide whether pull-up may load more.
     */
    private int mGameVideoTotalCount;
    private int mGamePlayerTotalCount;
    private int mGameCommentTotalCount;
    private int mGameJuryTotalCount;
    private int mUid;
    /**
     * Counts how often the video tab's adapter has been set. The first time sends no analytics
     * event; initView checks that tab as the starting selection.
     */
    private int mNavigationBar2ClickCount;

    SearchSyncNavigationBar searchSyncNavigationBar;
    ScrollSyncNavigationBar activitySyncNavigationBar;

    /**
     * Opens the screen for a known Game. No EXTRA_IS_SCROLL is added, so getBoolean in onCreate
     * gives false and the four-tab bar is used.
     */
    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        intent.putExtra(EXTRA_GAME_ID, game.getCid());
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, but isScroll picks between the eight-tab bar (true) and the
     * four-tab bar (false).
     */
    public static void active(Context context, Game game, boolean isScroll) {
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        intent.putExtra(EXTRA_IS_SCROLL, isScroll);
        intent.putExtra(EXTRA_GAME_ID, game.getCid());
        context.startActivity(intent);
    }

    /**
     * Opens the screen from an id alone. mGame stays null, so the title is set only after
     * onLoadXybActivityInfo returns the game.
     */
    public static void active(Context context, int cid) {
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME_ID, cid);
        context.startActivity(intent);
    }

    /**
     * The callback is registered before initData sends its first request, so that request's result
     * reaches this activity. The adapters are built before initView, because initView hands them
     * the list view and selects the video tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(this);
        mController.addResultCallback(wrappee);
        mGameId = getIntent().getIntExtra(EXTRA_GAME_ID, -1);
        isScroll = getIntent().getExtras().getBoolean(EXTRA_IS_SCROLL);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        // The description, result, regulation and lottery tabs each get their own GameDescAdapter,
        // so each tab keeps its text while the others change.
        mGameDescAdapter = new GameDescAdapter(mContext);
        mGameResultAdapter = new GameDescAdapter(mContext);
        mGameRegulationAdapter = new GameDescAdapter(mContext);
        mGameLotteryAdapter = new GameDescAdapter(mContext);
        mVideoAdapter = new VideoAdapter(mContext);
        mPlayerAdapter = new MyPlayerAdapter(mContext, false);
        mJuryAdapter = new MyPlayerAdapter(mContext, false);
        mCommentAdapter = new CommentAdapter(mContext);
        // Comment adapter and comment requests both use type value 4 in this activity, as does the
        // tag check in onItemClick.
        mCommentAdapter.setUpType(4);
        mCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected tab's list is reloaded from page 0 whenever the activity returns to the
        // foreground.
        resetPageIndex();
        loadData();
    }

    /**
     * Builds the view tree: the list is wrapped in a HideKeyboardLayout inside the content frame,
     * and the tab bar's fixed header is added over it. It then selects the video tab. This must
     * run after the adapters exist and before onResume, whose loadData reads the selected tab.
     */
    private void initView() {
        setContentView(R.layout.activity_title_bar);
        if (null != mGame) {
            setBarTitle(mGame.getCat_name());
        }
        FrameLayout rootView = (FrameLayout) findViewById(R.id.content);
        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mListView = new FixedHeaderListView(this);
        mListView.setOnItemClickListener(this);
        mCommentLayout.setOnClickListener(mCommentClickListener);
        // Existing children of the content frame are dropped so that only the list wrapper and the
        // fixed header remain.
        rootView.removeAllViews();
        // When the keyboard-hiding layout resets, the comment input goes back to its previous
        // state, so a half-typed reply does not stay in reply mode.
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
        // Full width and wrapped height, so the fixed header only covers the top of the list.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Both branches fill ids and the same three view fields; the rest of the class reads only
        // those, not the concrete bar type.
        if (isScroll) {
            ids = ids_activity;
            activitySyncNavigationBar = new ScrollSyncNavigationBar(
                    this, resources_activity, ids,
                    android.R.color.white, android.R.color.white, R.color.search_navi_bar_font
            );
            activitySyncNavigationBar.setOnClickListener(this);
            mFixedHeader = activitySyncNavigationBar.getFixedHeader();
            rootView.addView(mFixedHeader, params);
            mNavigationBar = activitySyncNavigationBar.getNavigationBar();

        } else {
            ids = ids_game;
            searchSyncNavigationBar = new SearchSyncNavigationBar(
                    this, resources, ids,
                    android.R.color.white, android.R.color.white, R.color.search_navi_bar_font
            );
            searchSyncNavigationBar.setOnClickListener(this);
            mFixedHeader = searchSyncNavigationBar.getFixedHeader();
            rootView.addView(mFixedHeader, params);
            mNavigationBar = searchSyncNavigationBar.getNavigationBar();
        }

        // The bar's scrolling copy goes into the header view, and its fixed copy is added to the
        // list as a fixed header.
        mHeaderView = new GameHeaderView(this);
        mHeaderView.addNavigationBar(mNavigationBar);

        ll_root_content = (LinearLayout) findViewById(R.id.ll_root_content);
        ll_root_content.setBackgroundResource(R.drawable.background);

        mListView.addFixedHeaderView(mFixedHeader);
        mListView.addHeaderView(mHeaderView);
        mListView.setup();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            // Pulling down restarts the selected tab at page 0 and reloads it.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page index is raised before loadData so that the request asks for the next
                // page. It is lowered again if that page fails.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext, R.string.no_more_data, 0);
                }
                // Setting the list's more-data flag keeps the footer in line with hasMoreData's
                // answer.
                mListView.setHasMoreData(hasMoreData);
            }
        });
        setLeftTitleOnClick();

        PreferencesUtils.removeDownloadInfo(this);
        // Each text adapter is given the list's inner ListView.
        mGameDescAdapter.setOwnerListView(mListView.getRefreshableView());
        mGameRegulationAdapter.setOwnerListView(mListView.getRefreshableView());
        mGameResultAdapter.setOwnerListView(mListView.getRefreshableView());
        mGameLotteryAdapter.setOwnerListView(mListView.getRefreshableView());
        // The video tab is checked as the starting selection. The counter reset just before it
        // means this first selection sends no video-list event.
        mNavigationBar2ClickCount = 0;
        if (isScroll) {
            activitySyncNavigationBar.check(R.id.navigation_bar_2);
        } else {
            searchSyncNavigationBar.check(R.id.navigation_bar_2);
        }
    }

    /**
     * Loads the game's info once at start, with uid 0 when no user is logged in. Its callback
     * fills the title, the header and all four text adapters.
     */
    private void initData() {
        User user = Controller.getInstance(this).getUser();
        mUid = (user == null) ? 0 : user.getUid();
        mController.loadXybActivityInfo(mGameId, mUid);
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Tabs without paging keep pageIndex 0 and totalCount 0, so they report no more data. Example:
     * 25 videos on page 1 gives 25 > 20, so there is more; on page 2 it gives 25 > 30, so there is
     * not.
     */
    private boolean hasMoreData() {
        int pageIndex = 0;
        int totalCount = 0;
        if (null != mCurrentClickView) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {

            } else if (id == ids[1]) {
                pageIndex = mGameVideoPageIndex;
                totalCount = mGameVideoTotalCount;
            } else if (id == ids[2]) {
                pageIndex = mGamePlayerPageIndex;
                totalCount = mGamePlayerTotalCount;
            } else if (id == ids[3]) {
                pageIndex = mGameCommentPageIndex;
                totalCount = mGameCommentTotalCount;
            } else if (id == ids[4]) {

            } else if (id == ids[5]) {
                pageIndex = mGameJuryPageIndex;
                totalCount = mGameJuryTotalCount;
            } else if (id == ids[6]) {

            } else if (id == ids[7]) {

            }
        }
        // pages hold 10 items each
        return totalCount > ((pageIndex + 1) * 10);
    }

    /**
     * Returns the selected tab's page number, or 0 for tabs without paging or when no tab is
     * selected. networkErr uses it to tell a failed later page from a failed first load.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (null != mCurrentClickView) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {

            } else if (id == ids[1]) {
                pageIndex = mGameVideoPageIndex;
            } else if (id == ids[2]) {
                pageIndex = mGamePlayerPageIndex;
            } else if (id == ids[3]) {
                pageIndex = mGameCommentPageIndex;
            } else if (id == ids[4]) {

            } else if (id == ids[5]) {
                pageIndex = mGameJuryPageIndex;
            } else if (id == ids[6]) {

            } else if (id == ids[7]) {

            }
        }
        return pageIndex;
    }

    /**
     * Only the four paged tabs have a counter to reset. The text tabs always load the whole game
     * info.
     */
    private void resetPageIndex() {
        if (null != mCurrentClickView) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {

            } else if (id == ids[1]) {
                mGameVideoPageIndex = 0;
            } else if (id == ids[2]) {
                mGamePlayerPageIndex = 0;
            } else if (id == ids[3]) {
                mGameCommentPageIndex = 0;
            } else if (id == ids[4]) {

            } else if (id == ids[5]) {
                mGameJuryPageIndex = 0;
            } else if (id == ids[6]) {

            } else if (id == ids[7]) {

            }
        }
    }

    /**
     * Undoes one pageIndexIncrease after a failed later page, and never goes below 0, so the next
     * pull-up asks for the same page again.
     */
    private void pageIndexDiscrease() {
        if (null != mCurrentClickView) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {

            } else if (id == ids[1]) {
                if (mGameVideoPageIndex > 0)
                    mGameVideoPageIndex--;
            } else if (id == ids[2]) {
                if (mGamePlayerPageIndex > 0)
                    mGamePlayerPageIndex--;
            } else if (id == ids[3]) {
                if (mGameCommentPageIndex > 0)
                    mGameCommentPageIndex--;
            } else if (id == ids[4]) {

            } else if (id == ids[5]) {
                if (mGameJuryPageIndex > 0)
                    mGameJuryPageIndex--;
            } else if (id == ids[6]) {

            } else if (id == ids[7]) {

            }
        }
    }

    /**
     * Moves the selected paged tab to its next page. It runs just before loadData in the pull-up
     * handler.
     */
    private void pageIndexIncrease() {
        if (null != mCurrentClickView) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {

            } else if (id == ids[1]) {
                mGameVideoPageIndex++;
            } else if (id == ids[2]) {
                mGamePlayerPageIndex++;
            } else if (id == ids[3]) {
                mGameCommentPageIndex++;
            } else if (id == ids[4]) {

            } else if (id == ids[5]) {
                mGameJuryPageIndex++;
            } else if (id == ids[6]) {

            } else if (id == ids[7]) {

            }
        }
    }

    /**
     * If a later page failed, the counter is rolled back and only a toast is shown, so the rows
     * already listed stay. If the first page failed and the list is empty, the list shows its
     * network-error state. Otherwise a toast is shown over the existing rows.
     */
    private void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(mContext, R.string.not_active_network, 0);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(mContext, R.string.not_active_network, 0);
        }
    }

    /**
     * Clicking the tab already selected does nothing. The loop sends only views whose id is one of
     * the current tab ids on to onNavigationBarClick.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (null == mCurrentClickView || mCurrentClickView != v) {
            mCurrentClickView = v;
            for (int i = 0; i < ids.length; i++) {
                if (viewId == ids[i]) {
                    onNavigationBarClick(viewId);
                    break;
                }
            }
        }
    }

    /**
     * Swaps in the tab's adapter and re-arms pull-up loading. It does not request data itself;
     * lists load through onResume or the refresh listener.
     */
    private void onNavigationBarClick(int viewId) {
        setAdapter(viewId);
        mListView.setHasMoreData(true);
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
        // The comment input is shown, in mode 1, only on the comment tab, and hidden on every
        // other tab.
        if (ids[3] == viewId) {
            mCommentLayout.showCommentLayout(1);
        } else {
            mCommentLayout.hideCommentLayout();
        }
    }

    /**
     * The ids[5] check comes before ids[4], but the order has no effect because each tab id is
     * distinct. The branches for indexes 4 to 7 only match in the eight-tab bar.
     */
    private void setAdapter(int viewId) {
        if (ids[0] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_introduce");
            mListView.setAdapter(mGameDescAdapter);
        } else if (ids[1] == viewId) {
            if (mNavigationBar2ClickCount > 0) {
                MobclickAgent.onEvent(mContext, "click_game_video_list");
            }
            mNavigationBar2ClickCount++;
            mListView.setAdapter(mVideoAdapter);
        } else if (ids[2] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_player_list");
            mListView.setAdapter(mPlayerAdapter);
        } else if (ids[3] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_comment_list");
            mListView.setAdapter(mCommentAdapter);
        } else if (ids[5] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_Jury_list");
            mListView.setAdapter(mJuryAdapter);
        } else if (ids[4] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_intrRegulation");
            mListView.setAdapter(mGameRegulationAdapter);
        } else if (ids[6] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_Result");
            mListView.setAdapter(mGameResultAdapter);
        } else if (ids[7] == viewId) {
            MobclickAgent.onEvent(mContext, "click_game_Lottery");
            mListView.setAdapter(mGameLotteryAdapter);
        }
    }

    /**
     * Re-reads the user on every call, so a login made while the screen was open sends the new
     * uid. The description, regulation, result and lottery tabs all reload the game info, because
     * their text comes from the Game. The comment tab first asks for hot comments; their callback
     * then requests the regular comment page.
     */
    private void loadData() {
        if (null != mCurrentClickView) {
            User user = Controller.getInstance(this).getUser();
            mUid = (user == null) ? 0 : user.getUid();
            int viewId = mCurrentClickView.getId();
            if (ids[0] == viewId) {
                mController.loadXybActivityInfo(mGameId, mUid);
            } else if (ids[1] == viewId) {
                mController.loadDataByGame(1, mGameId, mUid,
                        mGameVideoPageIndex);
            } else if (ids[2] == viewId) {
                mController.loadDataByGame(2, mGameId, mUid,
                        mGamePlayerPageIndex);
            } else if (ids[3] == viewId) {
                mController.loadGameHotComment(mGameId, mUid);
            } else if (ids[5] == viewId) {
                mController.loadXybActivityJury(mGameId, mUid, mGameJuryPageIndex);
            } else if (ids[4] == viewId) {
                mController.loadXybActivityInfo(mGameId, mUid);
            } else if (ids[6] == viewId) {
                mController.loadXybActivityInfo(mGameId, mUid);
            } else if (ids[7] == viewId) {
                mController.loadXybActivityInfo(mGameId, mUid);
            }
        }
    }

    /**
     * Unregisters the callback so the shared Controller stops delivering results to this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        mController.removeResultCallback(wrappee);
        super.onDestroy();
    }

    /**
     * The comment picked for a reply. onItemClick and mCommentTextClick set it, and
     * mReplyClickListener reads it.
     */
    private Comment comment;
    /**
     * Receives every Controller result for this screen. Each paged handler sets its total, then on
     * page 0 replaces the adapter's rows, or on later pages appends them.
     */
    private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

        // Kept between calls, so each regular comment page is merged with the most recent hot
        // comment list.
        private ArrayList<Comment> mHotComments;
        private ArrayList<Comment> mComments;

        @Override
        public void onLoadVideoByCid(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mGameVideoTotalCount = result.getTotalCount();
                // The header shows the full video total, not only the rows loaded so far.
                mHeaderView.setVideoCount(mGameVideoTotalCount);
                ArrayList<Video> mList = result.getList();
                // Page 0 replaces the adapter's rows; later pages append. The list shows the
                // adapter, or the no-data state for an empty first page, only while the video tab is
                // selected.
                if (mGameVideoPageIndex == 0) {
                    boolean shown = null != mCurrentClickView && mCurrentClickView.getId() == ids[1];
                    if (result.isEmpty()) {
                        if (shown) {
                            mListView.noData();
                        }
                    } else {
                        if (shown) {
                            mListView.setAdapter(mVideoAdapter);
                        }
                        mVideoAdapter.changeData(mList);
                    }
                } else {
                    mVideoAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A non-network failure rolls back a later page's counter, so the next pull-up
                    // asks for that page again, and the server message is shown.
                    if (mGameVideoPageIndex > 0) {
                        mGameVideoPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(GamesActivity.this), 1);
                }
            }
        }

        @Override
        public void onLoadPlayerByCid(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mGamePlayerTotalCount = result.getTotalCount();
                ArrayList<User> mList = result.getList();
                if (mGamePlayerPageIndex == 0) {
                    boolean shown = null != mCurrentClickView && mCurrentClickView.getId() == ids[2];
                    if (result.isEmpty()) {
                        if (shown) {
                            mListView.noData();
                        }
                    } else {
                        if (shown) {
                            mListView.setAdapter(mPlayerAdapter);
                        }
                        mPlayerAdapter.changeData(mList);
                    }
                } else {
                    mPlayerAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mGamePlayerPageIndex > 0) {
                        mGamePlayerPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(GamesActivity.this), 1);
                }
            }
        }

        @Override
        public void onLoadXybActivityInfo(GameResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mGame = result.getGame();
                setBarTitle(mGame.getCat_name());
                mHeaderView.setData(mGame);
                String description = mGame.getDescription();
                String regulation = mGame.getRegulation();
                String gameResult = mGame.getResult();
                String lottery = mGame.getLottery();
                // Non-empty text is passed on only when it differs from the adapter's getUrl, so
                // an unchanged page is not reloaded. Empty or null text is always passed on.
                // Example: a repeated description equal to getUrl is skipped, while an empty one
                // still clears the adapter.
                if (!TextUtils.isEmpty(description) && !description.equals(mGameDescAdapter.getUrl())) {
                    mGameDescAdapter.changeData(description);
                } else if (TextUtils.isEmpty(description)) {
                    mGameDescAdapter.changeData(description);
                }
                if (!TextUtils.isEmpty(regulation) && !regulation.equals(mGameRegulationAdapter.getUrl())) {
                    mGameRegulationAdapter.changeData(regulation);
                } else if (TextUtils.isEmpty(regulation)) {
                    mGameRegulationAdapter.changeData(regulation);
                }
                if (!TextUtils.isEmpty(gameResult) && !gameResult.equals(mGameResultAdapter.getUrl())) {
                    mGameResultAdapter.changeData(gameResult);
                } else if (TextUtils.isEmpty(gameResult)) {
                    mGameResultAdapter.changeData(gameResult);
                }
                if (!TextUtils.isEmpty(lottery) && !lottery.equals(mGameLotteryAdapter.getUrl())) {
                    mGameLotteryAdapter.changeData(lottery);
                } else if (TextUtils.isEmpty(lottery)) {
                    mGameLotteryAdapter.changeData(lottery);
                }
            } else {
                ToastUtil.showToast(mContext, result.getMsg(GamesActivity.this), 1);
            }
        }

        @Override
        public void onLoadXybActivityJury(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mGameJuryTotalCount = result.getTotalCount();
                ArrayList<User> mList = result.getList();
                if (mGameJuryPageIndex == 0) {
                    // The length check keeps this from reading ids[5] when the four-tab bar is in
                    // use, since the jury tab exists only in the eight-tab bar.
                    boolean shown = null != mCurrentClickView && ids.length > 5 && mCurrentClickView.getId() == ids[5];
                    if (result.isEmpty()) {
                        if (shown) {
                            mListView.noData();
                        }
                    } else {
                        if (shown) {
                            mListView.setAdapter(mJuryAdapter);
                        }
                        mJuryAdapter.changeData(mList);
                    }
                } else {
                    mJuryAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mGameJuryPageIndex > 0) {
                        mGameJuryPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(GamesActivity.this), 1);
                }
            }
        }

        @Override
        public void onLoadCommentByCid(CommentListResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mGameCommentTotalCount = result.getTotalCount();
                mComments = result.getList();
                if (mGameCommentPageIndex == 0) {
                    boolean shown = null != mCurrentClickView && mCurrentClickView.getId() == ids[3];
                    if (result.isEmpty()) {
                        if (shown) {
                            mListView.noData();
                        }
                    } else {
                        if (shown) {
                            mListView.setAdapter(mCommentAdapter);
                        }
                        // The adapter gets both lists, the latest hot comments and this page's
                        // comments, so that it can show them together.
                        mCommentAdapter.changeData(mHotComments, mComments);
                    }
                } else {
                    mCommentAdapter.addData(mHotComments, mComments);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mGameCommentPageIndex > 0) {
                        mGameCommentPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(GamesActivity.this), 1);
                }
            }
        }

        // Whether or not the hot list loaded, the regular comment page is requested next. After a
        // failure, mHotComments keeps its previous value, or null if none has loaded.
        @Override
        public void onLoadGameHotComment(CommentListResult result) {
            if (result.isSuccess()) {
                mHotComments = result.getList();
            }
            // hot comments are loaded first, then the regular comment page
            mController.loadDataByGame(3, mGameId, mUid,
                    mGameCommentPageIndex);
        }

        @Override
        public void onComment(SimpleResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mCommentLayout.clear();
                if (null != mCurrentClickView && mCurrentClickView.getId() == ids[3]) {
                    mGameCommentPageIndex = 0;
                    loadData();
                }
            } else {
                com.dordero.core.utils.ToastUtil.showToast(GamesActivity.this, result.getMsg(GamesActivity.this),
                        0);
            }
        }
    };

    /**
     * Opens the reply dialog for the comment cached in mCommentLayout. It passes the viewer's uid,
     * 0 when logged out, the comment author's uid, the comment id and type 4.
     */
    private void showDialog() {
        int userId = 0;
        BottomDialog dialog = new BottomDialog(mContext);

        dialog.show();
        User user = mController.getUser();
        if (user != null) {
            userId = user.getUid();
        }

        Comment cacheComment = mCommentLayout.getCacheComment();
        int report_id;
        if (cacheComment != null) {
            report_id = cacheComment.getId();
        } else {
            report_id = cacheComment.getPid();
        }
        dialog.setReplyCommentParams(true, userId, cacheComment.getUid(), report_id, 4);

        dialog.setWithFousOnClickListener(mReplyClickListener);
    }

    /**
     * Sends the typed text as a comment of type 4. A cached comment makes it a reply to that
     * comment's id, and 0 makes it a top-level comment. Nothing is sent when checkUserLogin
     * returns null.
     */
    private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentLayout commentLayout = (CommentLayout) v;
            Comment cacheComment = commentLayout.getCacheComment();

            User loginUser = checkUserLogin();
            if (loginUser != null) {
                AndroidUtils.hideKeyboard(v);
                if (null != cacheComment) {
                    mController.comment(4, loginUser.getUid(),
                            mGameId, mCommentLayout.getText().toString(), cacheComment.getId());
                } else {
                    mController.comment(4, loginUser.getUid(),
                            mGameId, mCommentLayout.getText().toString(), 0);
                }
            }
        }
    };

    /**
     * The dialog's reply action reopens the input in mode 2 with the chosen comment cached. The
     * hint is the revert string followed by the author's nick and a colon.
     */
    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            User loginUser = checkUserLogin();
            if (loginUser != null) {
                if (null != comment) {
                    mCommentLayout.showCommentLayout(2);
                    mCommentLayout.cacheComment(comment);
                    mCommentLayout.setHint(getString(R.string.revert) + comment.getNick() + ":");
                }
            }
        }
    };

    /**
     * Rows carry a type tag and a data tag. Type 4 holds comment adapter data, 1 holds a video and
     * 2 holds a user. Only real comments in type-4 rows open the reply dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (4 == type) {
            CommentAdapter.Data<Comment> data = (CommentAdapter.Data<Comment>) tagData;
            if (data.isComment()) {
                comment = data.data;
                mCommentLayout.cacheComment(comment);
                showDialog();
            }
        } else if (1 == type) {
            Video video = ((VideoAdapter.Data<Video>) tagData).data;
            // A video with a positive rid opens ForwordInfoActivity; any other video opens
            // VideoInforActivity.
            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else {
                VideoInforActivity.active(mContext, video);
            }
        } else if (2 == type) {
            User user = (User) tagData;
            PlayerInfoActivity.active(mContext, user);
        }

    }

    /**
     * Tapping a comment's text starts a reply to that comment. A tap on the nickname returns
     * early, so only taps on the text body open the dialog.
     */
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 ctv = (CommentTextView2) v;
            boolean clickNick = ctv.isClickNick();
            if (clickNick)
                return;
            // The comment is read from the view's R.id.content tag. The dialog opens only when
            // that tag holds a value.
            comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
            if (null != comment) {
                mCommentLayout.cacheComment(comment);
                showDialog();
            }
        }
    };

    /**
     * When a screen started with request code 233 returns RESULT_OK, the header re-reads the join
     * status, so joining the game shows at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 233 && resultCode == RESULT_OK) {
            mHeaderView.refreshJoinStatus();
        }
    }
}
