/*
 * Home screen fragment that shows a pull-to-refresh list whose header holds an auto-advancing
 * banner pager, a row of up to four category icons and a list of recommended activities. A
 * pull-down refresh calls initData, which asks the shared Controller for the banner data. Each
 * Controller reply in the callback starts the next request: banner, then user, then categories.
 * The refresh indicator is closed when the category or activity reply arrives. A Timer advances
 * the banner every four seconds by posting to a main-thread Handler, and touches on the pager stop
 * and restart that timer.
 */
package com.caldelix.dajia.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.BaseFragment;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.ActivityClassifyResultList;
import com.caldelix.dajia.http.rs.IndexRecommendActiveResultList;
import com.caldelix.dajia.http.rs.LedResultList;
import com.caldelix.dajia.http.rs.RecommendUserResult;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.IndexRecommendActive;
import com.caldelix.dajia.model.Led;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.view.CircleImageView;
import com.caldelix.dajia.widget.AnimationViewPager;
import com.caldelix.dajia.widget.CirclePageIndicator;
import com.caldelix.dajia.widget.CommonDialogFragmentSB;
import com.caldelix.dajia.widget.MainPageVideoLayout;
import com.caldelix.dajia.widget.RefreshableListView;
import com.caldelix.dajia.widget.RefreshableScrollView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InlinedApi")
public class HomeFragment extends BaseFragment implements View.OnTouchListener {
	public static boolean isActive = false;
	/**
	 * Page name sent to MobclickAgent as the page start in onResume and the page end in onPause.
	 */
	private final String mPageName = "HomeFragment";
	/**
	 * Limits the disconnect dialog to one per refresh; networkErr sets it and initData clears it.
	 */
	private boolean isShowDialog;
	private Controller mController;
	private AnimationViewPager mRecommendVideo;
	private RecommendAdapter mRecommendVideoAdapter;
	private CirclePageIndicator mRecommendVideoIndicator;
	private LinearLayout mRecommendVideoLayout, mMainpageHotGameLayout;
	private RefreshableListView mRootView;
	private FrameLayout mViewPagerLayout;
	private LinearLayout mHotGameLayout;
	/**
	 * Address id stored by loadIndexRecommendActive and passed to loadIndexRecommendActiveData on
	 * every refresh.
	 */
	private int mAddressId = 0;
	private TextView videoTitleTv;
	/**
	 * Banner captions in the same order as the pager pages, so a page position indexes its own
	 * caption.
	 */
	private ArrayList<String> titles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is registered here and removed in onDestroy, so it stays attached while the
		// view is destroyed and recreated, and replies keep updating the cached root view.
		mController = Controller.getInstance(getActivity());
		mController.addResultCallback(callback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreation. It is detached from its old parent first,
		// because a view with a parent cannot be returned and added to a new container.
		if (mRootView != null) {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
			mRootView.setAdapter(null);
		} else {
			// The header is built only once, on first creation. The pull-up handler is empty, so
			// only pull-down reloads data.
			mRootView = new RefreshableScrollView(getActivity());
			View view = inflater.inflate(R.layout.fragment_mainpage, null);
			mRootView.addHeaderView(view);
			mRootView.setLastUpdateTime();
			mRootView.setup2();
			mRootView.setAdapter(null);
			mRootView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					initData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				}

			});
			initView();
			// Starts the first refresh after a 200 ms delay, so data loads without a user gesture.
			mRootView.doPullRefreshing(true, 200);
		}
		// Runs on every view creation; startTimer cancels any earlier timer first, so timers never
		// stack.
		startTimer();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		if (null != mRootView) {
			// Calls the list view's own loadFinished, not this fragment's private method of the
			// same name.
			mRootView.loadFinished();
		}
		super.onDestroyView();
	}

	/**
	 * Closes both refresh directions. It is called from the category and activity replies, which
	 * close a refresh cycle.
	 */
	private void loadFinished() {
		mRootView.onPullDownRefreshComplete();
		mRootView.onPullUpRefreshComplete();
	}

	/**
	 * Looks up ids inside the cached root view, including the inflated header, not in the
	 * activity.
	 */
	private View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void initView() {
		// 显示横幅
		getActivity().findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
		videoTitleTv = (TextView) findViewById(R.id.tv_video_title);

		mHotGameLayout = (LinearLayout) findViewById(R.id.mainpage_hot_game);
		mViewPagerLayout = (FrameLayout) findViewById(R.id.mainpage_viewpager_layout);
		Resources resources = getResources();
		int screenHeight = resources.getDisplayMetrics().heightPixels;
		int padding = AndroidUtils.dip2px(getActivity(), 5);
		int itemWidth = (resources.getDisplayMetrics().widthPixels - padding * 10) / 5;
		// 获取状态栏和虚拟导航栏的高度
		int barHeightTop = 0;
		int barHeightBottom = 0;
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			barHeightTop = resources.getDimensionPixelSize(resourceId);
		}
		// The navigation bar height counts only when both platform resources exist and
		// config_showNavigationBar is true.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		int id1 = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (id > 0 && id1 > 0) {
			// verifying if navigationBar is here
			if (resources.getBoolean(id)) {
				barHeightBottom = resources.getDimensionPixelOffset(id1);
			}
		}
		// Screen height minus the bars and the app header, for example 1920 - 75 - 144 - 144 =
		// 1557 px.
		int viewpagerHeight = (screenHeight - barHeightTop - barHeightBottom - resources.getDimensionPixelSize(R.dimen.header_height));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewpagerHeight);

		mRecommendVideoIndicator = (CirclePageIndicator) findViewById(R.id.indicator_one);
		mRecommendVideo = (AnimationViewPager) findViewById(R.id.mainpage_recommend_one);
		mRecommendVideoLayout = (LinearLayout) findViewById(R.id.recommend_video_layout);
		// Blocks focus for the pager's children.
		mRecommendVideo.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// The listener sits on the inner ViewPager, so onTouch sees the swipes that should pause
		// auto-advance.
		mRecommendVideo.getViewPager().setOnTouchListener(this);
		mRecommendVideoAdapter = new RecommendAdapter();
		mMainpageHotGameLayout = (LinearLayout) findViewById(R.id.mainpage_hot_game_layout);

		mRecommendVideo.setAdapter(mRecommendVideoAdapter);
		mRecommendVideoIndicator.setViewPager(mRecommendVideo.getViewPager());
		mRecommendVideo.setCurrentItem(1);
		// Created here on the main thread, so runnables posted from the Timer thread run where
		// views may be changed.
		mPagerHandler = new Handler();

		// This fragment is the listener; onClick compares the view against mHotGameLayout.
		mHotGameLayout.setOnClickListener(this);

		// Page changes are observed through the indicator bound to the inner pager just above; the
		// listener swaps the caption.
		mRecommendVideoIndicator.setOnPageChangeListener(mViewPagerListener);
		setBarTitle(R.string.app_name);
		((MainActivity) getActivity()).getResideMenu().addIgnoredView(mRecommendVideo);
	}

	private Timer mPagerTimer;
	private Handler mPagerHandler;
	private TimerTask mPagerTimerTask;

	/**
	 * The TimerTask runs on the Timer's own thread and only posts work to mPagerHandler. The next
	 * index wraps by modulo: with 3 pages on page 2, (2 + 1) % 3 = 0 returns to the first. The
	 * count check skips the step while the adapter is empty, which also avoids a modulo by zero.
	 */
	private void startTimer() {
		stopTimer();
		mPagerTimer = new Timer();
		mPagerTimerTask = new TimerTask() {
			@Override
			public void run() {
				mPagerHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecommendVideoAdapter.getCount() != 0) {
							int current = (mRecommendVideo.getViewPager().getCurrentItem() + 1) % mRecommendVideoAdapter.getCount();
							mRecommendVideo.setCurrentItem(current);
						}
					}
				});
			}
		};
		// First tick after 4000 ms, then one every 4000 ms.
		mPagerTimer.schedule(mPagerTimerTask, 4000, 4000);
	}

	/**
	 * Cancels and clears both the Timer and its task, so it can be called repeatedly, including
	 * before any timer exists.
	 */
	private void stopTimer() {
		if (mPagerTimer != null) {
			mPagerTimer.cancel();
			mPagerTimer = null;
		}
		if (mPagerTimerTask != null) {
			mPagerTimerTask.cancel();
			mPagerTimerTask = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onDestroy() {
		// Unregisters the callback so the Controller stops calling into this fragment, and stops
		// the auto-advance thread.
		mController.removeResultCallback(callback);
		stopTimer();
		super.onDestroy();
	}

	private void initData() {
		// Clears the dialog guard so this refresh may show one disconnect dialog, then starts the
		// banner request at the head of the callback chain.
		isShowDialog = false;
		mController.loadRecommentVideo(0);
		loadIndexRecommendActiveData(mAddressId);
	}

	/**
	 * Stores the address id for the next initData, then opens the header through the list view.
	 */
	public void loadIndexRecommendActive(int addressId) {
		mAddressId = addressId;
		mRootView.openHeader();
	}

	public void loadIndexRecommendActiveData(int addressId) {
	}

	/**
	 * Does nothing when there is no data or the fragment is detached. Previous rows are removed
	 * first so a repeated refresh does not duplicate them; each row gets its zero-based position.
	 */
	private void initIndexRecommendActive(ArrayList<IndexRecommendActive> result_data) {
		FragmentActivity activity = getActivity();
		if (result_data == null || activity == null) {
			return;
		}
		mRecommendVideoLayout.removeAllViews();
		int i = 0;
		for (IndexRecommendActive active : result_data) {
			MainPageVideoLayout view = new MainPageVideoLayout(activity);
			view.initData(active, i);
			i++;
			mRecommendVideoLayout.addView(view);
		}
	}

	/**
	 * Shows a cancelable dialog with a centered text message. The guard means the several failing
	 * replies of one refresh chain produce a single dialog.
	 */
	protected void networkErr() {
		if (!isShowDialog) {
			CommonDialogFragmentSB.Builder builder = new CommonDialogFragmentSB.Builder(mContext);
			builder.setCancelable(true);
			TextView view = new TextView(mContext);
			view.setGravity(Gravity.CENTER);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.update_now_text));
			view.setText("似乎已断开与互联网的连接");
			view.setTextColor(getResources().getColor(R.color.register_bg));
			builder.setContentView(view);
			builder.setShowImageTitle(true);
			Dialog createDialog = builder.create().createDialog(mContext, null, false);
			createDialog.show();
			isShowDialog = true;
		}
	}

	/**
	 * Builds one ImageView page per Led, tagged with its Led for the click handler, and collects
	 * the captions in the same order. The caption view shows the first caption, or empty text when
	 * the list is empty, and setData replaces the adapter's whole page list.
	 */
	private void initRecommentVideo(ArrayList<Led> result_data) {
		FragmentActivity activity = getActivity();
		if (result_data == null || activity == null) {
			return;
		}
		List<ImageView> data = new ArrayList<ImageView>();
		titles = new ArrayList<String>();
		// 推荐视频
		for (Led active : result_data) {
			ImageView view = new ImageView(activity);
			view.setTag(active);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			Picasso.with(mContext).load(active.getPhoto_url()).placeholder(R.drawable.home_viewpager_default_img_bg).error(R.drawable.home_viewpager_default_img_bg)
					.into(view);
			view.setOnClickListener(onPagerClickListener);
			data.add(view);
			titles.add(active.getDesc_text());
		}
		videoTitleTv.setText(titles.size() > 0 ? titles.get(0) : "");
		mRecommendVideoAdapter.setData(data);
	}

	/**
	 * Focus type 1 parses focus_value as an activity id, and a non-numeric value throws
	 * NumberFormatException. Type 2 passes focus_value to the web view activity. Any other type,
	 * or a view without a Led tag, does nothing.
	 */
	private View.OnClickListener onPagerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object instanceof Led) {
				Led active = (Led) object;
				int focus_type = active.getFocus_type();
				if (focus_type == 1) {
					ActiveDetailsActivity.active(mContext, Integer.parseInt(active.getFocus_value()));
				} else if (focus_type == 2) {
					AdvertisementWeBViewActivity.active(mContext, active.getFocus_value());
				}
			}
		}
	};

	/**
	 * 推荐分类
	 * 
	 * @param rows
	 */
	private void initActiveClassify(ArrayList<ActivityClassify> rows) {
		// Returns early on null data or a detached fragment. Only the first four categories are
		// shown: 6 rows gives rows 0 to 3, and 2 rows gives both.
		FragmentActivity activity = getActivity();
		if (rows == null || activity == null) {
			return;
		}
		mMainpageHotGameLayout.removeAllViews();
		int size = rows.size();
		if (rows != null && size != 0) {
			List<ActivityClassify> subList = rows.subList(0, Math.min(size, 4));
			LinearLayout layout = createHotActiveLayout(subList, 0);
			mMainpageHotGameLayout.addView(layout);
		}
	}

	/**
	 * All items share weight 1 with width 0, so the row splits equally. The height comes from the
	 * screen width: on a 1080 px screen at density 3, padding is 45 px, width is (1080 - 450) / 4
	 * = 157 and height is 207. For n = 0 the items get 5 px vertical margins, for n = 1 none, and
	 * for other values no margins are set.
	 */
	private LinearLayout createHotActiveLayout(List<ActivityClassify> rows, int n) {
		LinearLayout container = new LinearLayout(getActivity());
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
		container.setLayoutParams(containerParams);
		String resPkg = getActivity().getPackageName();
		int size = rows.size();

		Resources resources = getResources();
		int padding = AndroidUtils.dip2px(getActivity(), 15);
		int width = (resources.getDisplayMetrics().widthPixels - padding * 10) / 4;
		// 高度固定
		int height = width + 50;
		// The same params object is shared by every item and by any placeholder views added below.
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(0, height, 1);
		// 上下左右边距
		if (n == 0) {
			imgParams.setMargins(padding, 5, padding, 5);
		} else if (n == 1) {
			imgParams.setMargins(padding, 0, padding, 0);
		}

		for (int i = 0; i < size; i++) {
			ActivityClassify classify = rows.get(i);
			LinearLayout childLayout = new LinearLayout(getActivity());
			childLayout.setOrientation(LinearLayout.VERTICAL);
			childLayout.setGravity(Gravity.CENTER);
			childLayout.setLayoutParams(imgParams);

			CircleImageView imageview = new CircleImageView(getActivity());

			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.CENTER);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setSingleLine();
			tv.setTextColor(Color.WHITE);

			childLayout.addView(imageview);
			childLayout.addView(tv);

			imageview.setTag(classify);
			// The position is stored under a separate key so the click handler can build the
			// analytics event name.
			imageview.setTag(R.id.home_hot_game_index, i);
			imageview.setDefaultImageResId(R.drawable.home_publish_default_image_bg);
			imageview.setImageUrl(classify.getIcon_url(), ImageUtils.getImageLoader(getActivity()));
			tv.setText(classify.getCat_name());
			imageview.setOnClickListener(mHotGameOnClickLisenter);
			container.addView(childLayout);
		}
		// With fewer than four categories, placeholder image views from the layout fill the rest,
		// looked up by id from hot_game_4 down to hot_game_(size + 1). For example, with size 2,
		// hot_game_4 is added, then hot_game_3. Each is detached from its current parent before it
		// is added, and ids that are not found are skipped.
		if (size < 4) {
			for (int i = 3; i >= size; i--) {
				int resId = getResources().getIdentifier("hot_game_" + (i + 1), "id", resPkg);
				NetworkImageView v = (NetworkImageView) findViewById(resId);
				if (v != null) {
					if (v.getParent() != null) {
						((ViewGroup) v.getParent()).removeView(v);
					}
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					v.setDefaultImageResId(R.drawable.home_publish_default_image_bg);
					v.setLayoutParams(imgParams);
					container.addView(v);
				}
			}
			return container;
		}
		return container;
	}

	/**
	 * The event name gets the item position, for example "click_home_hot_game_2", before the
	 * category's list activity opens.
	 */
	private View.OnClickListener mHotGameOnClickLisenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityClassify classify = (ActivityClassify) v.getTag();
			if (classify != null) {
				MobclickAgent.onEvent(mContext, "click_home_hot_game_" + (Integer) v.getTag(R.id.home_hot_game_index));
				RecommendActiveListActivity.active(mContext, classify.getCat_id());
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Calls the base handler first, then opens the search fragment when the hot game layout is
	 * tapped.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mHotGameLayout) {
			((MainActivity) getActivity()).showSearchFragment(1);
		}
	}

	/**
	 * The banner reply requests users and the user reply requests categories before either reply
	 * is checked, so one failure does not stop the chain. Only the category and activity replies
	 * close the refresh.
	 */
	private Controller.ResultCallback callback = new Controller.ResultCallback() {
		@Override
		public void onLoadRecommentClassify(ActivityClassifyResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				/** 推荐分类 */
				initActiveClassify(result.getList());
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				ToastUtil.showToast(getActivity(), result.getMsg(getActivity()), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onLoadRecommentUser(RecommendUserResult result) {
			mController.loadRecommentClassify();
			// A successful user reply only continues the chain; its data is not shown.
			if (result.isSuccess()) {

			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					ToastUtil.showToast(getActivity(), result.getMsg(getActivity()), Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onLoadRecommentVideo(LedResultList result) {
			mController.loadRecommentUser();
			if (result.isSuccess()) {
				/** 推荐视频 */
				initRecommentVideo(result.getList());
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				ToastUtil.showToast(getActivity(), result.getMsg(getActivity()), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onLoadIndexRecommendActive(IndexRecommendActiveResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				initIndexRecommendActive(result.getResult_data());
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// A non-network failure here is only logged, not shown to the user.
				LogUtils.e("onLoadIndexRecommendVideo failed");
			}
		}

	};

	/**
	 * The pages are the prebuilt ImageViews themselves, so isViewFromObject compares identity.
	 */
	public class RecommendAdapter extends PagerAdapter {
		private List<ImageView> data;

		public void setData(List<ImageView> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// a new list from setData replaces every page
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view that instantiateItem added, so it is removed directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view instance is added as it is; destroyItem must remove it from the
			// container before the same view can be added again.
			ImageView child = data.get(position);
			container.addView(child);
			return child;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index so multi-touch events match the cases. Touching
		// pauses auto-advance and lifting or a cancel restarts it. Returning false leaves the ViewPager free
		// to handle the swipe.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 停止计时器
			stopTimer();
			break;
		case MotionEvent.ACTION_MOVE:
			stopTimer();
			break;
		case MotionEvent.ACTION_UP:// 开启计时器
		case MotionEvent.ACTION_CANCEL:
			startTimer();
			break;
		}
		return false;
	}

    /**回调接口*/
    public interface CallBack {
        /**打开菜单*/
        public void openMenu();
    }

	/**
	 * The null and size checks skip caption updates before the first banner load, and the position
	 * is valid in titles because captions were built page by page.
	 */
	private ViewPager.OnPageChangeListener mViewPagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (null != titles && titles.size() > 0) {
				videoTitleTv.setText(titles.get(position));
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
