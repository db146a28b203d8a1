/*
 * Shows two paged lists of users, one per button of a two-button navigation bar, and swaps the
 * list between two adapters so each tab keeps its rows. The selected tab is the last clicked
 * button, held in mCurrentClickView. Every paging helper and loadData read it to choose between
 * two sets of page index and total count. Pull-down resets the selected tab to page 0, and pull-up
 * advances it only while hasMoreData says rows remain. Each request passes its own SimpleCallback
 * to Controller.loadDataByUid, which replaces the adapter contents for page 0 and appends for
 * later pages.
 */
package com.caldelix.dajia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyPlayerAdapter;
import com.caldelix.dajia.http.rs.UserResultList;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.LogUtils;

import java.util.ArrayList;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last navigation button clicked; its id picks the tab for loading and paging. While it is
     * null, loadData does nothing and the paging helpers treat the page as 0 or leave it
     * unchanged.
     */
    private View mCurrentClickView = null;
    private LinearLayout rootView = null;
    private SearchSyncNavigationBar syncBar;
    private LinearLayout mNavigationBar;
    /**
     * buttonTexts and ids are parallel arrays: index 0 describes the first tab and index 1 the
     * second, and ids is what view ids are compared against.
     */
    private final int[] buttonTexts = { R.string.my_with_fous, R.string.my_fans };
    private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2 };

    private RefreshableListView mListView;
    private MyPlayerAdapter mWithFousAdapter;
    private MyPlayerAdapter mFansAdapter;
    /**
     * Zero-based page indices, one per tab, so switching tabs keeps each tab's paging position.
     */
    private int myFousPageIndex;
    private int myFansPageIndex;
    /**
     * Total item counts from each tab's last successful response, compared against the page size
     * in hasMoreData.
     */
    private int myFousTotalCount;
    private int myFansTotalCount;
    private int uid;
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        mController = Controller.getInstance(mContext);
        initView();
        mListView.openHeader();
    }

    private void initView() {
        setBarTitle(R.string.my_friends);
        setLeftTitleOnClick();

        rootView = (LinearLayout) findViewById(R.id.content);
        // Empties the content container before the navigation bar is added to it.
        rootView.removeAllViews();
        // The bar gets the button texts, their ids, navigation_bar_1 as the initially selected id,
        // and the background and text colour resources.
        syncBar = new SearchSyncNavigationBar(mContext, buttonTexts, ids, R.id.navigation_bar_1,
                android.R.color.transparent, R.drawable.searchsycnavigation_item_select_bg,
                R.color.text_show_color);
        // Clicks on the bar's buttons are delivered to this activity's onClick, which switches
        // tabs.
        syncBar.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mNavigationBar = syncBar.getNavigationBar();
        rootView.addView(mNavigationBar, params);

        // Two separate adapters, created with true for the first tab and false for the second, so
        // switching tabs only swaps which adapter the list shows.
        mWithFousAdapter = new MyPlayerAdapter(mContext, true);
        mFansAdapter = new MyPlayerAdapter(mContext, false);

        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 first makes the callback replace the tab's rows instead of
                // appending.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More data is checked before the index is advanced, so the page requested is the
                // next one: with a total of 25 on page 1, 25 > 20 holds and page 2 is loaded.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    mListView.setHasMoreData(hasMoreData);
                    ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }
                // Runs after either branch, so the list learns whether pull-up can fetch again.
                mListView.setHasMoreData(hasMoreData);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's id is narrowed to int and handed to PlayerInfoActivity.active.
                PlayerInfoActivity.active(mContext, (int) id);
            }
        });

        // The first tab is selected only for a logged-in user.
        if (checkLogin()) {
            syncBar.check(R.id.navigation_bar_1);
        }
    }

    @Override
    public void onClick(View v) {
        // A second click on the already selected button is ignored, so the tab's list is not reset
        // or reloaded.
        if (mCurrentClickView == null || mCurrentClickView != v) {
            mCurrentClickView = v;
            int viewId = v.getId();
            onNavigationBarClick(viewId);
        }
    }

    /**
     * Shows the tab's adapter and re-enables pull-up. The header opens only when the list is
     * empty, so a tab that already has rows is shown without reloading.
     */
    private void onNavigationBarClick(int viewId) {
        setAdapter(viewId);
        mListView.setHasMoreData(true);
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }

    /**
     * An id matching neither tab leaves the current adapter in place.
     */
    private void setAdapter(int viewId) {
        if (ids[0] == viewId) {
            mListView.setAdapter(mWithFousAdapter);
        } else if (ids[1] == viewId) {
            mListView.setAdapter(mFansAdapter);
        }
    }

    /**
     * Needs a selected tab. Without a logged-in user it opens LoginActivity and finishes this
     * activity. Otherwise it requests the selected tab's current page, with the user's uid passed
     * as both of the first two arguments.
     */
    private void loadData() {
        if (mCurrentClickView != null) {
            User user = mController.getUser();
            if (user == null) {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            } else {
                uid = user.getUid();
                int viewId = mCurrentClickView.getId();
                if (ids[0] == viewId) {
                    // Captures the page this request is for, so the callback decides between
                    // replace and append by the request's page. The field may have moved on by the
                    // time the result arrives.
                    final int fousPageIndex = myFousPageIndex;
                    mController.loadDataByUid(uid, uid, 3, myFousPageIndex, new Controller.SimpleCallback<UserResultList>() {
                        @Override
                        public void onCallback(UserResultList result) {
                            // Stops the refresh indicator first, whatever the outcome of the
                            // request.
                            loadFinished();
                            if (result.isSuccess()) {
                                myFousTotalCount = result.getTotalCount();
                                ArrayList<User> mList = result.getList();
                                // A result for page 0 replaces the adapter contents; the list shows it,
                                // or the no-data state when empty, only while this tab is selected.
                                // Later pages append.
                                boolean fousSelected = mCurrentClickView != null && mCurrentClickView.getId() == ids[0];
                                // The adapter is updated even when the other tab is showing, so
                                // its rows are ready when the user switches back; only the list's
                                // own state depends on the selection.
                                if (fousPageIndex == 0) {
                                    if (result.isEmpty()) {
                                        if (fousSelected) {
                                            mListView.noData();
                                        }
                                    } else {
                                        if (fousSelected) {
                                            mListView.setAdapter(mWithFousAdapter);
                                        }
                                        mWithFousAdapter.changeData(mList);
                                    }
                                } else {
                                    mWithFousAdapter.addData(mList);
                                }
                            } else if (result.isNetworkErr()) {
                                // networkErr works on whichever tab is selected when the result
                                // arrives.
                                networkErr();
                            } else {
                                // Steps the field back one page, never below 0, so the next
                                // pull-up asks for the failed page again.
                                if (myFousPageIndex > 0) {
                                    myFousPageIndex--;
                                }
                                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    // Any selected id other than ids[0] loads the second tab.
                    final int fansPageIndex = myFansPageIndex;
                    mController.loadDataByUid(uid, uid, 6, myFansPageIndex, new Controller.SimpleCallback<UserResultList>() {
                        @Override
                        public void onCallback(UserResultList result) {
                            loadFinished();
                            if (result.isSuccess()) {
                                myFansTotalCount = result.getTotalCount();
                                ArrayList<User> mList = result.getList();
                                // Here the second tab counts as selected whenever the selected id
                                // is not ids[0].
                                boolean fansSelected = mCurrentClickView != null && mCurrentClickView.getId() != ids[0];
                                if (fansPageIndex == 0) {
                                    if (result.isEmpty()) {
                                        if (fansSelected) {
                                            mListView.noData();
                                        }
                                    } else {
                                        if (fansSelected) {
                                            mListView.setAdapter(mFansAdapter);
                                        }
                                        mFansAdapter.changeData(mList);
                                    }
                                } else {
                                    mFansAdapter.addData(mList);
                                }
                            } else if (result.isNetworkErr()) {
                                networkErr();
                            } else {
                                if (myFansPageIndex > 0) {
                                    myFansPageIndex--;
                                }
                                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Returns the selected tab's page index, or 0 when no tab is selected.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = myFousPageIndex;
            } else {
                pageIndex = myFansPageIndex;
            }
        }
        return pageIndex;
    }

    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                myFousPageIndex = 0;
            } else if (id == ids[1]) {
                myFansPageIndex = 0;
            }
        }
    }

    /**
     * Steps the selected tab back one page and never goes below 0.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0] && myFousPageIndex > 0) {
                --myFousPageIndex;
            } else if (id == ids[1] && myFansPageIndex > 0) {
                --myFansPageIndex;
            }
        }
    }

    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                ++myFousPageIndex;
            } else if (id == ids[1]) {
                ++myFansPageIndex;
            }
        }
    }

    /**
     * On a later page it steps back one page and shows a toast. On page 0 it shows the list's
     * network-error state if the list is empty, and only a toast if rows are already shown.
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

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Ten items per page, so more remain when the total exceeds the rows loaded through the
     * current page. A total of 10 on page 0 gives false, and 11 gives true. With no tab selected,
     * 0 > 10 is false.
     */
    private boolean hasMoreData() {
        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = myFousPageIndex;
                totalCount = myFousTotalCount;
            } else if (id == ids[1]) {
                pageIndex = myFansPageIndex;
                totalCount = myFansTotalCount;
            }
        }
        // 10 items per page
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * 登陆回调，isSuccess true成功 false失败
     */
    @Override
    public void onLoginRefresh(boolean isSuccess) {
        LogUtils.i("tag", "isSuccess===================>>>>" + isSuccess);
        // Selects the first tab before loading, so loadData has a tab to work with. A failed login
        // closes the activity.
        syncBar.check(R.id.navigation_bar_1);
        if (isSuccess) {
            loadData();
        } else {
            finish();
        }
    }
}
