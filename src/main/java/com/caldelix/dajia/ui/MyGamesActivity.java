/*
 * Shows the logged-in user's games as a paged list. Requests go through Controller.loadDataByUid
 * with code 4 and the current page index, and results come back in the onLoadFocusGameByUid method
 * of a ResultCallback. That callback is registered in onCreate and removed in onDestroy. Each
 * onResume reloads from page 0; pull-down does the same and pull-up advances while hasMoreData
 * says rows remain. Download-complete broadcasts only redraw the existing rows.
 */
package com.caldelix.dajia.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyGamesAdapter;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.PreferencesUtils;

import java.util.ArrayList;

public class MyGamesActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private RefreshableListView mListView;
    private MyGamesAdapter mAdapter;
    private int pageIndex;
    /**
     * Total count from the last successful response, used by hasMoreData.
     */
    protected int totalCount;
    private Controller mController;
    /**
     * Rows of the most recent successful page.
     */
    private ArrayList<Game> mList;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_games);
        mController = Controller.getInstance(this);
        // The callback must be registered before any request is made, or results would not reach
        // this activity.
        mController.addResultCallback(wrappee);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mDownloadReceiver, intentFilter);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 0, which replaces the adapter contents and
        // drops later pages.
        pageIndex = 0;
        initData();
    }

    private void initView() {
        setBarTitle(R.string.my_category);
        setLeftTitleOnClick();

        mListView = (RefreshableListView) findViewById(R.id.listview);
        // Removes dividers and the highlight on selected rows from the inner ListView.
        mListView.getRefreshableView().setFooterDividersEnabled(false);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new MyGamesAdapter(mContext);
        mAdapter.setMycat(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Pull-to-refresh, the stored download info cleanup and the first header refresh happen
        // only for a logged-in user.
        if (checkLogin()) {
            mListView.setup();
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageIndex = 0;
                    initData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    boolean hasMoreData = hasMoreData();
                    if (hasMoreData) {
                        ++pageIndex;
                        initData();
                    } else {
                        loadFinished();
                        mListView.setHasMoreData(hasMoreData);
                        ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                    }
                }
            });
            PreferencesUtils.removeDownloadInfo(this);
            mListView.openHeader();
        }
    }

    private void initData() {
        User user = mController.getUser();
        if (user == null) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            userId = user.getUid();
            // No callback is passed here; the result arrives through wrappee.
            mController.loadDataByUid(userId, userId, 4, pageIndex);
        }

    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Ten items per page: with 25 items, page 1 gives 25 > 20, true, and page 2 gives 25 > 30,
     * false.
     */
    private boolean hasMoreData() {
        // 10 items per page
        return totalCount > (pageIndex + 1) * 10;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mController.removeResultCallback(wrappee);
        unregisterReceiver(mDownloadReceiver);
    }

    private void networkErr() {
        // A failed later page steps back, so the next pull-up retries it.
        if (pageIndex > 0) {
            --pageIndex;
            ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any download finishing redraws the rows so the adapter can show updated download
            // state.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

        @Override
        public void onLoadFocusGameByUid(GameResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                mList = result.getList();
                // Reads pageIndex when the result arrives, not when the request was sent.
                if (pageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mAdapter);
                        mAdapter.changeData(mList);
                    }
                } else {
                    mAdapter.addData(mList);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                ToastUtil.showToast(mContext, result.getMsg(MyGamesActivity.this),
                        Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The adapter item at the clicked position is passed to GamesActivity.active.
        GamesActivity.active(mContext, mAdapter.getItem(position));
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            initData();
        } else {
            finish();
        }
    }

}
