/*
 * Shows one user's profile page. A header holds the user's data, and below it is a list whose
 * content is picked by two stacked tab bars. The upper bar switches between two modes. In activity
 * mode (tag 1) the lower bar picks one of four party lists fetched with loadMyParty. In player
 * mode (tag 2) it picks dynamic posts, a game description page, playmates or fans. Tab clicks
 * arrive in onClick, which records the clicked view in mCurrentClickView and swaps adapters; pull
 * gestures then call loadData, which dispatches on tag and that view. Each list keeps its own
 * zero-based page index and total count, which the asynchronous callbacks update and roll back on
 * failure.
 */
package com.caldelix.dajia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.BaseFragment;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 *@function  我的主页
 */

public class MyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_UID = "uid";
    FrameLayout rootView;
    private FixedHeaderListView mListView;
    /**
     * Profile owner's uid, read from the arguments in onCreate and 0 when none were set; every
     * request made here asks for this user's data.
     */
    private int userId;
    private User mUser;
    private PlayerHeaderView mHeaderView;
    private Controller mController;
    private LinearLayout mFixedHeader;
    private LinearLayout mNavigationBar;
    /**
     * Counts selections of the dynamic tab so its analytics event is skipped the first time and
     * sent on each later selection.
     */
    private int mNavigationBar1ClickCount;
    /**
     * Tab view last clicked in either bar. The paging helpers and loadData dispatch on its id;
     * while it is null, they do nothing and hasMoreData reports false.
     */
    private View mCurrentClickView = null;
    private SearchSyncNavigationBar syncBarSub;

    /**
     * Labels and ids of the lower bar in player mode; ids is also the lookup table for every
     * player-mode branch below.
     */
    private final int[] buttonTexts = new int[]{R.string.player_dynamic, R.string.player_game, R.string.player_player,R.string.player_fans};
    private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,R.id.navigation_bar_4};
    /**
     * Labels for the lower bar in activity mode. idsActive holds the same four ids as ids, so
     * onClick matches lower-bar clicks through ids in both modes and tag alone decides what they
     * mean.
     */
    private final int[] buttonTextsActive = new int[]{R.string.active_applyed, R.string.active_focus, R.string.active_finish,R.string.active_publish};
    private final int[] idsActive = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,R.id.navigation_bar_4};
    /**
     * Upper bar: its first entry selects activity mode, its second player mode.
     */
    private final int[] buttonTextsmain = new int[]{R.string.player_active, R.string.player_man};
    private final int[] idsmain = new int[]{R.id.navigation_bar_5, R.id.navigation_bar_6};

    protected VideoAdapter mDynamicAdapter;
    protected GameDescAdapter mGameDescAdapter;
    protected MyPlayerAdapter mMyPlayerAdapter;
    protected MyPlayerAdapter mMyFansAdapter;
    private ActiveListAdapter mAdapter;
    LinearLayout mFixedHeaderRoot;
    private LinearLayout mFixedHeaderSub;
    private LinearLayout mNavigationBarSub;
    private int tag = 1;  //当前页面tag标识,用来判断是否是活动,还是我的主页种的点击事件,默认是我的活动的点击事件
    /**
     * Zero-based page of the party list, shared by all four activity types held in type;
     * totalCount is the server's total for that list.
     */
    private int pageIndex = 0;
    private int totalCount = 0;
    /**
     * Separate paging state for the dynamic, fans and playmate lists in player mode; the game
     * description tab has none.
     */
    private int mDynamicPageIndex = 0;
    private int mDynamicTotalCount = 0;

    private int mMyFansPageIndex = 0;
    private int mMyFansTotalCount = 0;

    private int mMyPlayerPageIndex = 0;
    private int mMyPlayerTotalCount = 0;

    /**
     * Activity type sent to loadMyParty: 1 to 4 for the four lower-bar entries in activity mode,
     * set to 0 in player mode, where loadData ignores it.
     */
    private int type = 1;
    /**
     * Root view kept across onCreateView calls, so the built list and adapters outlive a recreated
     * fragment view.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mController and userId are ready when initView and
        // initUserData use them.
        mController = Controller.getInstance(mContext);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getInt(EXTRA_UID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to its old container; detaching it first avoids the
        // IllegalStateException Android throws when a view that has a parent is added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_title_bar, null);
            // Adapters are built once, before initView, which hands mGameDescAdapter the list
            // view; playmates and fans use MyPlayerAdapter created with true and false
            // respectively.
            mDynamicAdapter = new VideoAdapter(mContext);
            mGameDescAdapter = new GameDescAdapter(mContext);
            mMyPlayerAdapter = new MyPlayerAdapter(mContext,true);
            mAdapter = new ActiveListAdapter(mContext);
            mMyFansAdapter = new MyPlayerAdapter(mContext,false);
            mDynamicAdapter.setOwnerId(userId);
            initView(view);
            initUserData(mUser);
        }
        return view;
    }

    /**
     * Stores the uid under EXTRA_UID for onCreate to read back; a fragment created without this
     * factory sees uid 0.
     */
    public static MyFragment newInstance(int argument) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_UID, argument);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-null user fills the header at once. With null, user info for userId is requested along
     * with the logged-in uid (0 when nobody is logged in), and userCallback fills the header when
     * the reply arrives.
     */
    public void initUserData(User user) {
        if (user != null) {
            mHeaderView.setData(user);
        }
        if (user == null) {
            User loginUser = mController.getUser();
            int loginUserId = loginUser == null ? 0 : loginUser.getUid();
            mController.loadUserInfo(userId, loginUserId, userCallback);
        }
    }

    private void initView(View view) {
        // Hides the inherited header; the bar title becomes the nickname only when the profile
        // belongs to the logged-in user.
        view.findViewById(R.id.header).setVisibility(View.GONE);
        User loginUser = mController.getUser();
        if(loginUser != null && loginUser.getUid() == userId){
            setBarTitle(loginUser.getNick());
        }
        rootView = ((FrameLayout) view.findViewById(R.id.content));
        // The list replaces whatever the content frame held; the fixed header root is then added
        // over it in the same FrameLayout.
        mListView = new FixedHeaderListView(mContext);
        rootView.removeAllViews();
        rootView.addView(mListView);
        // Upper bar with two entries; both bars report their clicks to this fragment's onClick.
        SearchSyncNavigationBar syncBar = new SearchSyncNavigationBar(mContext, buttonTextsmain, idsmain, R.color.transparent, R.drawable.searchsycnavigation_item_select_bg
                , R.color.text_show_color);
        syncBar.setOnClickListener(this);

        syncBarSub = new SearchSyncNavigationBar(mContext, buttonTextsActive, idsActive, R.color.transparent, R.drawable.searchsycnavigation_item_select_bg, R.color.text_show_color);
        syncBarSub.setOnClickListener(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each bar supplies a fixed copy, stacked here in mFixedHeaderRoot over the list, and a
        // navigation copy that is added as a list header below.
        mFixedHeader = syncBar.getFixedHeader();
        mFixedHeaderSub = syncBarSub.getFixedHeader();

        mFixedHeaderRoot = new LinearLayout(mContext);
        mFixedHeaderRoot.setOrientation(LinearLayout.VERTICAL);

        mFixedHeaderRoot.addView(mFixedHeader, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFixedHeaderRoot.addView(mFixedHeaderSub, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(mFixedHeaderRoot, params);

        mHeaderView = new PlayerHeaderView(mContext);
        mNavigationBar = syncBar.getNavigationBar();
        mNavigationBarSub = syncBarSub.getNavigationBar();
        // Header order sets the scroll order: profile header, upper bar, then lower bar. setup
        // runs only after every header and the fixed header are added.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mNavigationBar);
        mListView.addHeaderView(mNavigationBarSub);
        mListView.addFixedHeaderView(mFixedHeaderRoot);
        mListView.setup();
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down restarts the current tab at page 0, reloads the user info and fetches
                // the first page again.
                resetPageIndex();
                User loginUser = mController.getUser();
                mController.loadUserInfo(userId, loginUser == null ? 0 : loginUser.getUid());
                loadData(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up raises the current tab's page before loading, so the request and its
                // callback see the new index. Once the total is reached, it only ends the refresh
                // and shows a toast.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData(type);
                } else {
                    loadFinished();
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }
                mListView.setHasMoreData(hasMoreData);
            }
        });
        mGameDescAdapter.setOwnerListView(mListView.getRefreshableView());
        mNavigationBar1ClickCount = 0;
        // Selects the activity entry of the upper bar as the starting mode; the dynamic click
        // counter is zeroed just before.
        syncBar.check(R.id.navigation_bar_5);
    }
    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Paging assumes 10 items per page, so more remain only while totalCount exceeds (index + 1) *
     * 10. With 25 items, index 1 gives 25 <= 20 false, so more remain; at index 2, 25 <= 30 ends
     * paging. The game description tab leaves both at 0, and 0 <= 10 reports no more data.
     */
    private boolean hasMoreData() {
        boolean more = true;
        int curIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (tag == 2) {
                if (viewId == ids[0]) {
                    curIndex = mDynamicPageIndex;
                    totalCount = mDynamicTotalCount;
                } else if (viewId == ids[1]) {

                } else if (viewId == ids[2]) {
                    curIndex = mMyPlayerPageIndex;
                    totalCount = mMyPlayerTotalCount;
                } else if (viewId == ids[3]) {
                    curIndex = mMyFansPageIndex;
                    totalCount = mMyFansTotalCount;
                }
            } else if (tag == 1) {
                curIndex = pageIndex;
                totalCount = this.totalCount;
            }
        }
        if (totalCount <= (curIndex + 1) * 10) {
            more = false;
        }
        return more;
    }


    /**
     * Returns the current tab's page by the same dispatch as hasMoreData: 0 for the game
     * description tab or when no tab has been clicked.
     */
    private int getPageIndex() {
        int curIndex = 0;
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (tag == 2) {
                if (viewId == ids[0]) {
                    curIndex = mDynamicPageIndex;
                } else if (viewId == ids[1]) {

                } else if (viewId == ids[2]) {
                    curIndex = mMyPlayerPageIndex;
                } else if (viewId == ids[3]) {
                    curIndex = mMyFansPageIndex;
                }
            } else if (tag == 1) {
                curIndex = pageIndex;
            }
        }
        return curIndex;
    }

    /**
     * Clears only the current tab's index; the other lists keep their pages until they are
     * refreshed themselves.
     */
    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (tag == 2) {
                if (viewId == ids[0]) {
                    mDynamicPageIndex = 0;
                } else if (viewId == ids[1]) {

                } else if (viewId == ids[2]) {
                    mMyPlayerPageIndex = 0;
                }else if (viewId == ids[3]) {
                    mMyFansPageIndex = 0;
                }
            } else if (tag == 1) {
                pageIndex = 0;
            }
        }
    }

    /**
     * Steps the current tab's page back after a failed load. networkErr calls this only when
     * getPageIndex is above 0, and the player-mode branches also stop at 0.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (tag == 2) {
                if (viewId == ids[0] && mDynamicPageIndex > 0) {
                    mDynamicPageIndex--;
                } else if (viewId == ids[1]) {

                } else if (viewId == ids[2] && mMyPlayerPageIndex > 0) {
                    mMyPlayerPageIndex--;
                }else if(viewId == ids[3] && mMyFansPageIndex > 0){
                    mMyFansPageIndex--;
                }
            } else if (tag == 1) {
                pageIndex--;
            }

        }
    }

    /**
     * Advances the current tab's page; the game description tab has no page to advance.
     */
    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (tag == 2) {
                if (viewId == ids[0]) {
                    mDynamicPageIndex++;
                } else if (viewId == ids[1]) {

                } else if (viewId == ids[2]) {
                    mMyPlayerPageIndex++;
                }else if(viewId == ids[3]){
                    mMyFansPageIndex++;
                }
            } else if (tag == 1) {
                pageIndex++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the view already recorded is ignored, so reselecting the same tab neither
        // reloads nor swaps adapters. Upper and lower bars use different ids, so at most one of
        // the two loops acts.
        if (mCurrentClickView == null || mCurrentClickView != v) {
            mCurrentClickView = v;
            int viewId = v.getId();
            for (int i = 0; i < idsmain.length; i++) {
                if (viewId == idsmain[i]) {
                    onCutNavigationBarClick(viewId);
                    break;
                }
            }
            for (int i = 0; i < ids.length; i++) {
                if (viewId == ids[i]) {
                    onNavigationBarClick(viewId);
                    break;
                }
            }
        }
    }

    private void onCutNavigationBarClick(int viewId) {

        // Both modes reuse the same four lower-bar ids, so a mode switch only changes the labels
        // and tag, then checks the first lower entry.
        if (idsmain[0] == viewId) {
            syncBarSub.setFixedData(buttonTextsActive, idsActive);
            syncBarSub.setNavigationData(buttonTextsActive, idsActive);
            tag = 1;
        } else if (idsmain[1] == viewId) {
            syncBarSub.setFixedData(buttonTexts, ids);
            syncBarSub.setNavigationData(buttonTexts, ids);
            tag = 2;
        }
        syncBarSub.setOnClickListener(this);
        syncBarSub.check(R.id.navigation_bar_1);
    }

    private void onNavigationBarClick(int viewId) {
        // Clears the list. In player mode the matching adapter is attached right away; in activity
        // mode, mAdapter is attached by mCallback only when a non-empty first page arrives.
        mListView.setAdapter(null);
        if (tag == 2) {
            type = 0;
            if (ids[0] == viewId) {
                // The dynamic event is skipped on the first selection and sent on each later one;
                // the other three tabs send theirs every time.
                if (mNavigationBar1ClickCount > 0) {
                    MobclickAgent.onEvent(mContext, "click_player_dynamic");
                }
                mNavigationBar1ClickCount++;
                mListView.setAdapter(mDynamicAdapter);
            } else if (ids[1] == viewId) {
                MobclickAgent.onEvent(mContext, "click_player_game");
                mListView.setAdapter(mGameDescAdapter);
            } else if (ids[2] == viewId) {
                MobclickAgent.onEvent(mContext, "click_player_playmate");
                mListView.setAdapter(mMyPlayerAdapter);
            } else if(ids[3] == viewId){
                MobclickAgent.onEvent(mContext,"click_player_fans");
                mListView.setAdapter(mMyFansAdapter);
            }
        } else if (tag == 1) {
            // Maps the four lower entries to activity types 1 to 4 for loadMyParty.
            if (ids[0] == viewId) {
                type = 1;
            } else if (ids[1] == viewId) {
                type = 2;
            } else if (ids[2] == viewId) {
                type = 3;
            } else if (ids[3] == viewId) {
                type = 4;
            }
        }
        mListView.openHeader();
    }

    /**
     * Sends the request for the current tab with that tab's page index, passing the logged-in uid
     * (or 0) beside userId.
     */
    private void loadData(int type) {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            User loginUser = mController.getUser();
            int loginUserId = loginUser == null ? 0 : loginUser.getUid();
            if (tag == 2) {
                if (ids[0] == viewId) {
                    // Player tabs call loadDataByUid with 1, 3 or 6 and their own callback. The
                    // game description tab has nothing to fetch and only ends the refresh.
                    mController.loadDataByUid(userId, loginUserId, 1, mDynamicPageIndex,videoCallBack);
                } else if (ids[1] == viewId) {
                    loadFinished();

                } else if (ids[2] == viewId) {
                    mController.loadDataByUid(userId, loginUserId, 3, mMyPlayerPageIndex,playerCallBack);
                } else if(ids[3] == viewId){
                    mController.loadDataByUid(userId, loginUserId, 6, mMyFansPageIndex,fansCallBack);
                }
            } else if (tag == 1) {
                // Activity mode passes the type chosen on the lower bar, so the four party lists
                // share pageIndex and totalCount.
                mController.loadMyParty(userId, pageIndex, type, mCallback);
            }
        }
    }

    //活动的回调接口
    Controller.SimpleCallback<ActivityResultList> mCallback = new Controller.SimpleCallback<ActivityResultList>() {
        // The total is stored first for hasMoreData. Page 0 replaces the data, or shows the empty
        // state when nothing came back; later pages are appended. The list is changed only while
        // activity mode is showing, so a late reply after a mode switch just updates mAdapter.
        @Override
        public void onCallback(ActivityResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<Active> list = result.getList();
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
                        mAdapter.changeData(list);
                    }
                } else {
                    mAdapter.addData(list);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A non-network failure steps back the page, so the next pull up asks for the
                    // same page again. Network failures go through networkErr, which acts on
                    // whichever tab is selected then.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };
    //用户信息的回调接口
    private Controller.SimpleCallback<UserResult> userCallback = new Controller.SimpleCallback<UserResult>() {
        // Success fills the header, copies the user into the Controller when it is the logged-in
        // user's own profile, and passes the H5 home url to the game description adapter when it
        // is empty or differs from the one held.
        @Override
        public void onCallback(UserResult result) {
            loadFinished();
            if (result.isSuccess()) {
                User user = result.getUser();
                mHeaderView.setData(user);
                User loginUser = mController.getUser();
                if (loginUser != null && loginUser.getUid() == userId) {
                    mController.setUser(user);
                }
                String urlDes = user.getH5_home_url();
                if (TextUtils.isEmpty(urlDes) || !urlDes.equals(mGameDescAdapter.getUrl())) {
                    mGameDescAdapter.changeData(urlDes);
                }
            } else if (result.getResult_code() == 1029) {
                mHeaderView.userNotExsit();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
            }

        }
    };
    //视频或者图片的回调接口
    private Controller.SimpleCallback<VideoResultList> videoCallBack = new Controller.SimpleCallback<VideoResultList>() {
        // Same replace-on-page-0, append-later pattern as mCallback, for the dynamic list;
        // dynamicSelected stops a reply that arrives after the user moved to another tab from
        // taking over the list.
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mDynamicTotalCount = result.getTotalCount();
                ArrayList<Video> list = result.getList();
                boolean dynamicSelected = tag == 2 && mCurrentClickView != null && mCurrentClickView.getId() == ids[0];
                if (mDynamicPageIndex == 0) {
                    if (result.isEmpty()) {
                        if (dynamicSelected) {
                            mListView.noData();
                        }
                    } else {
                        if (dynamicSelected) {
                            mListView.setAdapter(mDynamicAdapter);
                        }
                        mDynamicAdapter.changeData(list);
                    }
                } else {
                    mDynamicAdapter.addData(list);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mDynamicPageIndex > 0) {
                        mDynamicPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };
    //陪玩的回调接口
    private Controller.SimpleCallback<UserResultList> playerCallBack = new Controller.SimpleCallback<UserResultList>() {
        // Playmate list version of the same pattern. Its data always lands in mMyPlayerAdapter,
        // but the list shows it only while the third player tab is selected.
        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mMyPlayerTotalCount = result.getTotalCount();
                ArrayList<User> list = result.getList();
                boolean playerSelected = tag == 2 && mCurrentClickView != null && mCurrentClickView.getId() == ids[2];
                if (mMyPlayerPageIndex == 0) {
                    if (result.isEmpty()) {
                        if (playerSelected) {
                            mListView.noData();
                        }
                    } else {
                        if (playerSelected) {
                            mListView.setAdapter(mMyPlayerAdapter);
                        }
                        mMyPlayerAdapter.changeData(list);
                    }
                } else {
                    mMyPlayerAdapter.addData(list);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mMyPlayerPageIndex > 0) {
                        mMyPlayerPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };
    //粉丝的回调接口
    private Controller.SimpleCallback<UserResultList> fansCallBack = new Controller.SimpleCallback<UserResultList>() {
        // Fans list version of the same pattern, checked against the fourth player tab; a failed
        // later page steps mMyFansPageIndex back.
        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mMyFansTotalCount = result.getTotalCount();
                ArrayList<User> list = result.getList();
                boolean fansSelected = tag == 2 && mCurrentClickView != null && mCurrentClickView.getId() == ids[3];
                if (mMyFansPageIndex == 0) {
                    if (result.isEmpty()) {
                        if (fansSelected) {
                            mListView.noData();
                        }
                    } else {
                        if (fansSelected) {
                            mListView.setAdapter(mMyFansAdapter);
                        }
                        mMyFansAdapter.changeData(list);
                    }
                } else {
                    mMyFansAdapter.addData(list);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mMyFansPageIndex > 0) {
                        mMyFansPageIndex--;
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their kind and payload as view tags, and the local type and tag shadow the
        // fields of the same names. Kind 1 is a video row whose payload is VideoAdapter.Data, 2 a
        // user and 5 a party; other kinds do nothing.
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tag = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == type) {
            VideoAdapter.Data data = (VideoAdapter.Data) tag;
            Video video = data.getVideo();
            // Videos with rid above 0 open ForwordInfoActivity; the rest open VideoInforActivity.
            if(video.getRid() > 0){
                ForwordInfoActivity.active(mContext,video);
            }else{
                VideoInforActivity.active(mContext,video);
            }

        } else if (2 == type ) {
            User user = (User)tag;
            PlayerInfoActivity.active(mContext,user);
        } else if (5 == type) {
            Active active = (Active) tag;
            ActiveDetailsActivity.active(mContext, active.getParty_id());
        }
    }
    /**
     * A failure loading page 2 moves the index back to 1 and shows a toast, so the next pull up
     * asks for page 2 again. At page 0 the list's network-error state appears only when the list
     * is empty; otherwise the loaded rows stay and a toast is shown.
     */
    private void networkErr(){
        int pageIndex = getPageIndex();
        if(pageIndex > 0){
            pageIndexDiscrease();
            ToastUtil.showToast(mContext,R.string.not_active_network,Toast.LENGTH_SHORT);
        }else{
            if(mListView.isEmpty()){
                mListView.networkErr();
            }else{
                ToastUtil.showToast(mContext,R.string.not_active_network,Toast.LENGTH_SHORT);
            }
        }
    }
}
