/*
 * Shows the logged-in user's news as a paged list. Pages are requested with
 * Controller.loadMyInfos(uid, pageIndex), and results arrive in the onLoadInfosByUid method of
 * mCallback. mCallback is registered in onCreate and removed in onDestroy before super.onDestroy.
 * The first load starts from openHeader only when checkLogin passes. Pull-down then restarts at
 * page 0, and pull-up moves to the next page while hasMoreData allows.
 */
package com.caldelix.dajia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyNewsAdapter;
import com.caldelix.dajia.http.rs.NewsResultList;
import com.caldelix.dajia.model.News;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {

    private RefreshableListView mListView;
    private MyNewsAdapter mAdapter;
    private int pageIndex;
    /**
     * Total count from the last successful response.
     */
    protected int totalCount;
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        mController = Controller.getInstance(this);
        mController.addResultCallback(mCallback);
        initView();
        // Without braces, only openHeader depends on the login check; the views are set up either
        // way.
        if (checkLogin())
            mListView.openHeader();
    }

    @Override
    protected void onDestroy() {
        // Removed before the superclass teardown, so no later result reaches this activity.
        mController.removeResultCallback(mCallback);
        super.onDestroy();
    }

    private void initView() {
        setBarTitle(R.string.my_news);
        setLeftTitleOnClick();

        mListView = (RefreshableListView) findViewById(R.id.listview);
        mAdapter = new MyNewsAdapter(this);
        mListView.setAdapter(mAdapter);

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
    }

    /**
     * Does nothing when not logged in or when there is no user; no login screen is opened from
     * here.
     */
    private void initData() {
        if (checkLogin()) {
            User user = mController.getUser();
            if (user != null) {
                mController.loadMyInfos(user.getUid(), pageIndex);
            }
        }
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Ten items per page: a total of 10 on page 0 gives 10 > 10, false, so pull-up shows the
     * no-more-data toast.
     */
    private boolean hasMoreData() {
        // 10 items per page
        return totalCount > (pageIndex + 1) * 10;
    }

    private void networkErr() {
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

    private Controller.ResultCallback mCallback = new Controller.ResultCallback() {

        @Override
        public void onLoadInfosByUid(NewsResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<News> list = result.getList();
                // pageIndex is read when the result arrives; page 0 replaces the rows and later
                // pages append.
                if (pageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mAdapter);
                        mAdapter.changeData(list);
                    }
                } else {
                    mAdapter.addData(list);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                // Steps back one page, never below 0, so the next pull-up retries the failed page.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtil.showToast(mContext, result.getMsg(MyNewsActivity.this),
                        Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        // A successful login loads the current page; a failed one closes the activity.
        if (isSuccess) {
            initData();
        } else {
            finish();
        }
    }

}
