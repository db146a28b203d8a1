/*
 * Paged list of players, for one game's category when a Game is passed or for cid 0 otherwise,
 * shown in a pull-to-refresh list that is built in code inside the title-bar layout. Pages are
 * requested through the shared Controller by page index and answered in the wapp callback, which
 * replaces the rows for page 0 and appends them for later pages. pageIndex is advanced before a
 * request and rolled back when a later page fails, so the next pull-up asks for the same page
 * again.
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
import android.widget.ListView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.MyPlayerAdapter;
import com.caldelix.dajia.http.rs.UserResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.util.ArrayList;

public class SuperiorPlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private FrameLayout mContent;
	private Controller mController;
	private RefreshableListView mListView;
	private MyPlayerAdapter mAdapter;
	private Game mGame;
	private static final String EXTRA_GAME = "game";
	private int pageIndex = 0;
	private ArrayList<User> mList;
	protected int totalCount;

	public static void active(Context context) {
		Intent intent = new Intent(context, SuperiorPlayerActivity.class);
		context.startActivity(intent);
	}

	public static void active(Context context, Game game) {
		Intent intent = new Intent(context, SuperiorPlayerActivity.class);
		intent.putExtra(EXTRA_GAME, game);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_bar);
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(wapp);
		mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page on every return to the screen; this also performs the first load
		// after onCreate.
		pageIndex = 0;
		initData();
	}

	private void initView() {
		setLeftTitleOnClick();
		// Started without a game, the screen takes the ranking's title and asks for cid 0.
		setBarTitle(mGame == null ? getString(R.string.superior_player_title) : mGame.getCat_name() + "");
		mContent = (FrameLayout) findViewById(R.id.content);
		mListView = new RefreshableListView(this);
		mContent.addView(mListView);
		mAdapter = new MyPlayerAdapter(mContext, false);
		mListView.setAdapter(mAdapter);
		mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(this, 5f));
		mListView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				final boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					// 没有更多数据
					SuperiorPlayerActivity.this.loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
		mListView.openHeader();
	}

	/**
	 * 判断是否有更多数据
	 */
	public boolean hasMoreData() {
		// Assumes ten players per page. With totalCount 25, page 1 gives 25 > 20, so more exist;
		// page 2 gives 25 > 30, false, so pulling up stops.
		return totalCount > (pageIndex + 1) * 10;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private void initData() {
		User user = mController.getUser();
		// With no logged-in user, the request sends uid 0.
		int uid = (user == null ? 0 : user.getUid());
		mController.loadCategoryUserList(uid, mGame == null ? 0 : mGame.getCid(), pageIndex);
	}

	private void networkErr() {
		// A failed later page is undone. A failed first page shows the list's network-error state
		// only when nothing is shown; otherwise a toast appears and the old rows stay.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}


	@Override
	public void onDestroy() {
		mController.removeResultCallback(wapp);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long userId) {
		// The adapter's row id is passed on as the player id, cast to int.
		PlayerInfoActivity.active(mContext, (int) userId);
	}

	private Controller.ResultCallback wapp = new Controller.ResultCallback() {
		@Override
		public void onCategoryUserList(UserResultList result) {
			// The refresh indicator stops on every outcome; totalCount, which hasMoreData relies
			// on, changes only on success.
			SuperiorPlayerActivity.this.loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				mList = result.getList();
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setVisibility(View.VISIBLE);
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mList);
					}
				} else {
					mAdapter.addData(mList);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// A server-side failure also rolls back a later page so that page can be requested
				// again.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}

		}
	};

}
