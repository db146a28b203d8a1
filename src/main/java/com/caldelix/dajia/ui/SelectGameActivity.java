/*
 * Lets the user pick a game category and returns its name and id to the caller through setResult.
 * On start it requests recommended categories for the logged-in user and shows them in a grid.
 * Typing a keyword and using the search button, the keyboard search action or a grid tap runs a
 * keyword search, shown in a pull-to-refresh list paged 10 at a time. Results arrive in
 * resultCallback, which switches between the result list and the recommendations. Clearing the
 * search box shows the cached recommendations again.
 */
package com.caldelix.dajia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.SelectGameRecommendAdapter;
import com.caldelix.dajia.adapter.SelectGamesAdapter;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选择游戏种类的页面，选中后返回种类名称和id
 */
public class SelectGameActivity extends BaseActivity implements
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	private Controller mController;
	private Button cancelTv;
	private EditText searchEt;
	/**
	 * Last trimmed keyword. It is set by grid taps and re-read from the search box by search().
	 */
	private String content;
	private RefreshableListView mListView;
	/**
	 * Recommended games cached from the recommendation callback. They are reused when the box is
	 * cleared or a search finds nothing, so no new request is needed.
	 */
	private ArrayList<Game> mList;
	private SelectGamesAdapter mAdapte;
	private ImageView header_left_img;
	private TextView header_mid_title_tv, hot_search_tv, noResultTv;
	private GridView gridView;
	private SelectGameRecommendAdapter seGameRecommendAdapter;
	private LinearLayout refreshLayout, hot_words_layout, search_layout
	;

	private int userId;

	/**
	 * Zero-based search page. Entry points that start a new search reset it to 0, and a network
	 * failure on a later page steps it back.
	 */
	private int mPageIndex = 0;
	private int mTotalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_game);
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(resultCallback);
		initView();
		initRecommentData();// 加载热门搜索数据
	}

	@SuppressLint("NewApi")
	private void initView() {
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		header_left_img = (ImageView) findViewById(R.id.header_left_img);
		header_left_img.setOnClickListener(this);
		header_mid_title_tv = (TextView) findViewById(R.id.header_mid_title_tv);
		header_mid_title_tv
				.setText(getResources().getString(R.string.select_game_title));
		hot_search_tv = (TextView) findViewById(R.id.hot_search_tv);
		hot_search_tv
				.setText(getResources().getString(R.string.smart_search));

		search_layout = (LinearLayout) findViewById(R.id.search_layout);

		cancelTv = (Button) findViewById(R.id.cancelTv);
		findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		cancelTv.setOnClickListener(this);
		searchEt = (EditText) findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(this);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a fully cleared box switches back: the result list is hidden and the grid
				// is redrawn from the cached mList. Partial edits leave the current results
				// visible.
				if (s.length() == 0) {
					if (mListView != null)
						mListView.setVisibility(View.GONE);
					hot_words_layout.setVisibility(View.VISIBLE);
					initRecommentView(mList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setup();
		mListView.setOnItemClickListener(this);
		mAdapte = new SelectGamesAdapter(mContext);
		mListView.setAdapter(mAdapte);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reruns the current box text from the first page.
				mPageIndex = 0;
				search();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads the next page only while the total exceeds what has been loaded.
				// Otherwise it stops the indicator, disables loading more and shows a toast.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					mPageIndex += 1;
					search();
				} else {
					loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data,
							Toast.LENGTH_SHORT);
				}
			}
		});

		hot_words_layout = (LinearLayout) findViewById(R.id.hot_words_layout);// 热门搜索父布局
		noResultTv = (TextView) findViewById(R.id.no_result_tv);
		gridView = (GridView) findViewById(R.id.hot_words_grid);
		gridView.setOnItemClickListener(listener);
		seGameRecommendAdapter = new SelectGameRecommendAdapter();
		gridView.setAdapter(seGameRecommendAdapter);
		setBackFrontActivity();
	}

	/**
	 * 是否有更多的数据
	 */
	public boolean hasMoreData() {
		// Assumes 10 games per page. For example, mTotalCount 15 with mPageIndex 0 gives 15 > 10,
		// so there is more; with mPageIndex 1, 15 > 20 is false.
		return mTotalCount > ((mPageIndex + 1) * 10);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * 加载推荐的游戏信息
	 */
	private void initRecommentData() {
		User user = mController.getUser();
		// With no logged-in user no request is made, so the grid stays empty and mList stays null.
		if (user != null) {
			userId = user.getUid();
			mController.loadDataByUid(userId, userId, 4, 0);
		}
	}

	/**
	 * 描述：初始化热搜推荐信息.
	 */
	private void initRecommentView(ArrayList<Game> list) {
		// A null list becomes an empty one, so the grid adapter is cleared instead of being given
		// null.
		if (list == null) {
			list = new ArrayList<Game>();
		}
		seGameRecommendAdapter.changeData(list);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MobclickAgent.onEvent(mContext, "click_select_game_keyword");
			Game game = seGameRecommendAdapter.getItem(position);
			// The category name is written into the search box because search() reads its query
			// from the box, not from content.
			content = game.getCat_name();
			searchEt.setText(content);
			showWaitDialog();
			mPageIndex = 0;
			search();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancelTv:
			// A blank box is ignored here without a message. A blank search through the keyboard
			// or a grid tap reaches search(), which shows a hint instead.
			if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
				AndroidUtils.hideKeyboard(this);
				showWaitDialog();
				mPageIndex = 0;
				search();
			}
			break;
		case R.id.header_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(resultCallback);
	}

	private Controller.ResultCallback resultCallback = new Controller.ResultCallback() {
		/**
		 * 搜索回调
		 */
		@Override
		public void onLoadGameBySreach(GameResultList result) {
			// Only first-page searches show the wait dialog, so only they hide it.
			if (mPageIndex == 0) {
				hideWaitDialog();
			}
			loadFinished();
			if (result.isSuccess()) {
				ArrayList<Game> results = result.getList();
				mTotalCount = result.getTotalCount();
				// An empty page hides the result list and shows the no-result text with the
				// recommendation grid. This also happens when a later page comes back empty.
				if (results != null && results.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					hot_words_layout.setVisibility(View.GONE);
					if (mPageIndex == 0) {
						mAdapte.changeDate(results);
					} else {
						mAdapte.addDate(results);
					}
				} else {
					mListView.setVisibility(View.GONE);
					noResultTv
							.setText(R.string.search_no_game_result);
					noResultTv.setVisibility(View.VISIBLE);
					hot_words_layout.setVisibility(View.VISIBLE);
					initRecommentView(mList);
				}
			} else if (result.isNetworkErr()) {
				// Undoes the page increment so the next pull-up retries the same page.
				if (mPageIndex > 0) {
					mPageIndex -= 1;
				}
				networkErr();
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext),
						Toast.LENGTH_SHORT);
			}
			// Runs after every outcome. On failure mTotalCount keeps its previous value, so the
			// check uses the last successful total.
			boolean hasMoreData = hasMoreData();
			if (!hasMoreData) {
				mListView.setHasMoreData(hasMoreData);
			}
		}

		/**
		 * 获取推荐信息回调
		 */
		@Override
		public void onLoadFocusGameByUid(GameResultList result) {
			// The loading layout is hidden whether or not the recommendation request succeeded.
			refreshLayout.setVisibility(View.GONE);
			if (result.isSuccess()) {
				mList = result.getList();
				if (mList != null) {
					initRecommentView(mList);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				ToastUtil.showToast(mContext, result.getMsg(SelectGameActivity.this),
						Toast.LENGTH_LONG);
			}
		}
	};

	private void networkErr() {
		// The list's error view is used only when it has nothing to show; otherwise the current
		// rows stay and a toast appears.
		if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext, R.string.not_active_network,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action starts a query from page 0. Returning false leaves the editor's
		// default handling of the event in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			showWaitDialog();
			mPageIndex = 0;
			search();
		}
		return false;
	}

	/**
	 * 描述：搜索.
	 */
	private void search() {
		content = searchEt.getText().toString().trim();
		// A blank keyword closes any wait dialog opened by the caller and asks the user for a
		// keyword.
		if (TextUtils.isEmpty(content)) {
			hideWaitDialog();
			ToastUtil.showToast(mContext, getResources()
					.getString(R.string.search_keyword), Toast.LENGTH_LONG);
		} else {
			User user = mController.getUser();
			// Searching also works when logged out; the uid is sent as 0.
			int uid = user == null ? 0 : user.getUid();
			mController.sreach(5, content, uid, mPageIndex);
			AndroidUtils.hideKeyboard(SelectGameActivity.this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen category goes back under the extras "name" and "id", then the screen closes.
		Intent data = new Intent();
		data.putExtra("name", mAdapte.getItem(position).getCat_name());
		data.putExtra("id", mAdapte.getItem(position).getCid());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
