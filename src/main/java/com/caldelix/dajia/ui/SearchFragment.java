/*
 * Search screen with three tabs (activities, demands, businesses) that share one filter bar and
 * one paged list. A tab click records type, resets the filter ids, reloads the filter bar and
 * empties the list; picking a filter stores one id and empties the list the same way. A pull down
 * loads page 0, and a pull up loads the next page while totalCount says more rows remain. Each
 * load sends the search text, four filter ids and the tab type through Controller, and the reply
 * comes to wrappee, which is registered in onCreate and removed in onDestroy. pageIndex moves
 * forward before a load and back after a failed one.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.BaseFragment;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ActiveListAdapter;
import com.caldelix.dajia.http.rs.ActivityResultList;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UiUtil;
import com.caldelix.dajia.view.SearchSyncNavigationBar;
import com.caldelix.dajia.widget.ExpandTabView;
import com.caldelix.dajia.widget.RefreshableListView;
import com.caldelix.dajia.widget.ViewLeft;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener, ViewLeft.OnSelectListener {

	private Controller mController;
	private final String mPageName = "SearchFragment";
	/**
	 * 1, 2 or 3 to match the tabs; it is sent as the category type on each load.
	 */
	private int type = 1;

	/**
	 * Read from the arguments in onCreate; it is 0 when there are none.
	 */
	private int tag;
	private LinearLayout rootView = null;

	private View view;
	private EditText searchEt;

	private RefreshableListView mListView;
	private LinearLayout mFixedHeader;

	private Button cancelTv;

	private ActiveListAdapter mActiveAdapter;
	private ExpandTabView expandTabViewActive;
	/**
	 * setId resets all nine to 0 on a tab change, and onRefresh sets one of them according to the
	 * filter type.
	 */
	private int mClassifyId;
	private int mCityId;
	private int mTimeId;
	private int mPriceId;
	private int mActiveCatId;
	private int mTypeId;
	private int mSiteId;
	private int mDemandId;
	private int mGoodsId;
	/**
	 * Holds only the latest page from the server; the adapter keeps the rows gathered so far.
	 */
	private ArrayList<Active> mActivities;
	/**
	 * Zero-based. A page 0 reply replaces the adapter data, and later pages append to it.
	 */
	private int pageIndex = 0;
	private String content;
	/**
	 * Taken from the last successful reply and compared with a page size of 10 in hasMoreData.
	 */
	private int totalCount = 0;
	SearchSyncNavigationBar syncBar;
	/**
	 * Parallel with ids: ids[i] is labelled buttonTexts[i], and onClick maps ids[0..2] to type
	 * 1..3.
	 */
	private final int[] buttonTexts = new int[] { R.string.active_search,R.string.need_search, R.string.business_search };
	private final int[] ids = new int[] { R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3 };
	/**
	 * The last tab clicked; clicking the same tab again changes nothing, so its filters and list
	 * stay as they are.
	 */
	private View mCurrentClickView = null;
	private int type_cid;

	/**
	 * tag picks the starting tab in onStart: 1 for activities, 3 for businesses. Any other value
	 * checks no tab. It is kept in the arguments, so a fragment that the system makes again after
	 * a restore starts on the same tab.
	 */
	public SearchFragment(int tag) {
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		setArguments(args);
	}

	/** The system makes the fragment again through this when it restores it. */
	public SearchFragment() {
	}

	/**
	 * 结果回调类
	 */
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onLoadActiveList(ActivityResultList t) {
			loadFinished();
			if (t.isSuccess()) {
				totalCount = t.getTotalCount();
				mActivities = t.getList();
				// An empty first page shows the no-data state; otherwise the adapter is attached
				// again, because tab changes and filter picks set it to null.
				if (pageIndex == 0) {
					if (t.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mActiveAdapter);
						mActiveAdapter.changeData(mActivities);
					}
				} else {
					mActiveAdapter.addData(mActivities);
				}
			} else {
				if (t.isNetworkErr()) {
					networkErr();
				} else {
					// Steps back so the next pull-up asks for the same page again; for example, a
					// failed page 2 leaves pageIndex at 1.
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(mContext, t.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getArguments() == null ? 0 : getArguments().getInt("tag");
		mController = Controller.getInstance(mContext);
		mController.addResultCallback(wrappee);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept between calls. If it is still attached to an old parent, it is detached
		// and reused; if it is new or has no parent, a fresh one is inflated and set up.
		if (view != null && view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.fragment_search, null);
			initView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the starting tab is checked again each time the fragment
		// starts.
		if (tag == 1) {
			syncBar.check(R.id.navigation_bar_1);
		} else if (tag == 3) {
			syncBar.check(R.id.navigation_bar_3);
		}
	}

	@Override
	public void onDestroyView() {
		if (mListView != null) {
			// Ends any running refresh before the view is torn down.
			mListView.loadFinished();
		}
		super.onDestroyView();
	}

	private void initView(View view) {
		rootView = (LinearLayout) view.findViewById(R.id.content);
		// The container is cleared before the fixed header is added, so a rebuild does not stack
		// headers.
		rootView.removeAllViews();
		syncBar = new SearchSyncNavigationBar(getActivity(), buttonTexts, ids, R.drawable.searchnavigation_ver_line,
				R.drawable.searchsycnavigation_item_select_bg, R.color.search_navi_bar_font);

		// 添加onClick事件
		syncBar.setOnClickListener(this);

		expandTabViewActive = (ExpandTabView) view.findViewById(R.id.expandtab_view_active);
		expandTabViewActive.setInitData(false);

		// 固定部分设置
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mFixedHeader = syncBar.getFixedHeader();
		rootView.addView(mFixedHeader, params);

		mActiveAdapter = new ActiveListAdapter(mContext);
		mListView = (RefreshableListView) view.findViewById(R.id.listview);
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull down always restarts at page 0 for the current tab.
				pageIndex = 0;
				loadActiveData(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				boolean hasMoreData = hasMoreData();

				if (hasMoreData) {
					pageIndex++;
					loadActiveData(type);
				} else {
					// With nothing left to load, the refresh ends, the list is told there is no
					// more data, and a toast says so.
					loadFinished();
					mListView.setHasMoreData(hasMoreData);
					ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row carries its kind and its data in view tags; only kind 5 opens details,
				// using the party id of the Active. This local type hides the field of the same
				// name.
				int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
				Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
				switch (type) {
				case 5:
					Active active = (Active) tagData;
					ActiveDetailsActivity.active(mContext, active.getParty_id());
					break;
				default:
					break;
				}
			}
		});

		searchEt = (EditText) view.findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(this);
		cancelTv = (Button) view.findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard and opens the list header without clearing the search text.
				AndroidUtils.hideKeyboard(getActivity());
				mListView.openHeader();
			}

		});

	}

	private boolean hasMoreData() {
		// Assumes 10 rows per page. With totalCount 25, page 0 gives 25 > 10 and page 1 gives 25 >
		// 20, so both are true; page 2 gives 25 > 30, which is false.
		return this.totalCount > (pageIndex + 1) * 10;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * A failed later page steps back and shows a toast. A failed first page shows the list's
	 * network-error state only when the list is empty, so rows already shown stay.
	 */
	private void networkErr() {
		if (pageIndex > 0) {
			pageIndex--;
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
		if (mCurrentClickView == null || mCurrentClickView != v) {
			mCurrentClickView = v;
			int viewId = v.getId();
			if (ids[0] == viewId) { // 活动
				MobclickAgent.onEvent(mContext, "click_video_search");
				
				type = 1;
				setId();
				expandTabViewActive.onPressBack();
				expandTabViewActive.clear();
				// The first values 1, 8 and 11 match the cases in onRefresh that write
				// mActiveCatId.
				expandTabViewActive.setValue(1, 2, 4, 3);
				// The select listener is set again after clear.
				expandTabViewActive.getViewLeft().setOnSelectListener(this);
			} else if (ids[1] == viewId) { // 需求
				MobclickAgent.onEvent(mContext, "click_game_search");
				
				type = 2;
				setId();
				expandTabViewActive.onPressBack();
				expandTabViewActive.clear();
				expandTabViewActive.setValue(8, 2, 4, 3);
				expandTabViewActive.getViewLeft().setOnSelectListener(this);
			} else if (ids[2] == viewId) { // 商家
				MobclickAgent.onEvent(mContext, "click_player_search");
				
				type = 3;
				setId();
				expandTabViewActive.onPressBack();
				expandTabViewActive.clear();
				expandTabViewActive.setValue(11, 2, 4, 3);
				expandTabViewActive.getViewLeft().setOnSelectListener(this);
			}
			// Detaching the adapter empties the list; only a non-empty page 0 reply attaches it
			// again.
			mListView.setAdapter(null);
			mListView.openHeader();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mController.removeResultCallback(wrappee);
		// Closes any open filter panel as the fragment goes away.
		expandTabViewActive.onPressBack();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 搜索
			mListView.openHeader();
		}
		// Returning false leaves the editor's own handling of the action in place.
		return false;
	}

	private void loadActiveData(int cat_type) {
		content = searchEt.getText().toString();

		User user = mController.getUser();
		int uid;
		// With no signed-in user, uid 0 is sent.
		if (user == null) {
			uid = 0;
		} else {
			uid = user.getUid();
		}
		System.out.println("-----------content-" + content);
		LogUtils.d(getTag(), "--------conten" + content + "mActiveCatId: " + mActiveCatId + "mCityId" + ":" + mCityId
				+ "mTimeId:" + mTimeId + "mPriceId:" + mPriceId);

		// cat_type is sent as a decimal string; for example, 2 becomes "2".
		mController.loadActiveList(uid, mActiveCatId, mCityId, mTimeId, mPriceId, pageIndex, content, cat_type + "");
	}

	private void setId() {
		mClassifyId = 0;
		mCityId = 0;
		mTimeId = 0;
		mPriceId = 0;
		mActiveCatId = 0;
		mTypeId = 0;
		mSiteId = 0;
		mDemandId = 0;
		mGoodsId = 0;
	}

	/**
	 * The id is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException. An
	 * unknown type only closes the panel and resets the list.
	 */
	private void onRefresh(String id, String showText, int type) {
		expandTabViewActive.onPressBack();

		switch (type) {
		case 1:
			mActiveCatId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 2:
			mCityId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 3:
			mPriceId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 4:
			mTimeId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 5:
			mTypeId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 6:
			mClassifyId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 7:
			mSiteId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 8:
			mActiveCatId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		case 11:
			mActiveCatId = Integer.parseInt(id);
			expandTabViewActive.setTitle(showText, expandTabViewActive.getToggleButton());
			break;
		default:
			break;
		}

		// The same reset a tab click does, so the list shows results for the new filter only.
		mListView.setAdapter(null);
		mListView.openHeader();
		System.out.println("-------选择执行");
	}

	@Override
	public void getValue(String distance, String showText, int type) {
		onRefresh(distance, showText, type);
	}

}
