/*
 * Hosts the app's main screen: a four-tab bottom bar (home, search, publish, my), a header bar, a
 * left slide-out ResideMenu and a filter ExpandTabView. onCreate starts the recorder service and
 * registers a Controller result callback. It then builds the menu, views and data in that order,
 * and opens the first tab according to the intent's "tag" extra. The Controller is the shared
 * state: it holds the logged-in user and the lists that the callback stores after successful
 * loads. onResume compares the Controller's current user with the cached mUser to decide how much
 * of the menu to rebuild. Each tab method recolours the bar, sets header visibility, then swaps
 * the fragment into flContent.
 */
package com.caldelix.dajia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.http.rs.ActiveTypeClassifyResultList;
import com.caldelix.dajia.http.rs.ActivityClassifyResultList;
import com.caldelix.dajia.http.rs.AddressResultList;
import com.caldelix.dajia.http.rs.GoodsResultList;
import com.caldelix.dajia.http.rs.NeedClassifyResultList;
import com.caldelix.dajia.http.rs.UserMsgCountResult;
import com.caldelix.dajia.http.rs.VersionResult;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.ActiviveTypeClassify;
import com.caldelix.dajia.model.Address;
import com.caldelix.dajia.model.Goods;
import com.caldelix.dajia.model.NeedClassify;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.VersionInfo;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.UpdateService;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.caldelix.dajia.widget.ExpandTabView;
import com.caldelix.dajia.widget.ViewLeft;
import com.dordero.core.RecorderService;
import com.dordero.core.utils.LogUtils;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.thin.downloadmanager.DownloadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the tabs, the header and the menu items through one onClick, and receives filter
 * selections from ViewLeft through getValue.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		ViewLeft.OnSelectListener {

	private Fragment mContent;
	private ResideMenu mResideMenu;
	/**
	 * Holds this activity once onCreate runs; it is used as the Context for analytics events and
	 * intents.
	 */
	private MainActivity mContext;

	/**
	 * These four items are recreated on every setupMenuItems call, so any reference to them is
	 * only valid until the next rebuild.
	 */
	private ResideMenuItem myVideo;
	private ResideMenuItem myFriends;
	private ResideMenuItem myGuider;
	private ResideMenuItem myInviteFirends;

	private ImageView myCenterImage;

	Bitmap bitmap;

	private LinearLayout home_img;
	private LinearLayout find_img;
	private LinearLayout my_img;
	private LinearLayout publish_img;
	private TextView home_img_text;
	private TextView search_img_text;
	private TextView publish_img_text;
	private TextView playmate_img_text;
	private ImageButton ib_home_img;
	private ImageButton ib_search_img;
	private ImageButton ib_publish_img;
	private ImageButton ib_playmate_img;
	private DownloadManager downloadManager;

	private User mUser;

	private Controller mController;
	private HomeFragment mHomeFragment;
	private MyFragment mMyFragment;

	private TextView headTitleView;
	private ImageView headerMessageImg;
	private ImageView backImgae;
	private ImageView header_mid_title_img;
	private ImageView header_my_center_img;
	private TextView header_right_Tv;
	/**
	 * Badge that refreshNewCount shows while the Controller reports news; showMyFragment hides it.
	 */
	private View userTipImg;
	private static final String EXTRA_UID = "uid";
	private ExpandTabView expandTabView;
	private View head_layout;
	private View search_head_layout;
	private LinearLayout main_tab_bottom;
	/**
	 * Last area id chosen from a type 2 filter selection, which is then passed to the home
	 * fragment.
	 */
	private int mAddressId;
	/**
	 * Set by the area-list callback on failure; onResume clears it and reissues the request.
	 */
	private boolean mAreaListFailed = false;
	private PushAgent mPushAgent;

	private PublishFragment mPublishFragment;
	private SearchFragment mFindFragment;
	private LinearLayout main;

	private OnSelectListener mOnSelectListener;
	private ImageView imageView;
	private FrameLayout rootView;

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance in the task are cleared.
	 * With no tag extra, onCreate opens the home tab.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * In onCreate, a tag of "new_search" opens the search tab and any other non-null tag opens the
	 * publish tab.
	 */
	public static void active(Context context, String flag) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag", flag);
		context.startActivity(intent);
	}

	/**
	 * Puts the id under the "uid" extra and sets no launch flags, unlike the other two overloads.
	 */
	public static void active(Context context, int uid) {
		LogUtils.d("active userId");
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The recorder service is started before the content view is set.
		Intent service = new Intent(MainActivity.this, RecorderService.class);
		startService(service);
		setContentView(R.layout.activity_main);
		mContext = this;

		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		mController = Controller.getInstance(this);
		// The callback stays registered for the activity's lifetime and is removed in onDestroy.
		mController.addResultCallback(wrappee);
		initUM();
		// Order matters: initView must find expandTabView before any tab method runs. initData
		// must call setupMenuItems before refreshNewCount reads myFriends, and the search and
		// publish tabs below call refreshNewCount.
		setUpMenu();
		initView();
		initData();

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra("tag") != null) {
				if ("new_search".equals(intent.getStringExtra("tag"))) {
					showSearchFragment(1);
				} else {
					showPublishFragment();
				}
			} else {
				// The home path calls changeFragment directly, so the tab bar keeps the home
				// highlight that initView set.
				mHomeFragment = new HomeFragment();
				changeFragment(mHomeFragment);
			}
		} else {
			mHomeFragment = new HomeFragment();
			changeFragment(mHomeFragment);
		}
	}

	/**
	 * Builds the status string before onAppStart and enable, so it records the push state from
	 * before enabling, then prints it to standard output.
	 */
	private void initUM() {
		mPushAgent = PushAgent.getInstance(this);
		String info = String.format("enabled:%s  isRegistered:%s",
				mPushAgent.isEnabled(), mPushAgent.isRegistered());
		mPushAgent.onAppStart();
		mPushAgent.enable();
		System.out.print("----------info----" + info);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Disables swiping for the right-side menu; only the left side gets items, added in
	 * setupMenuItems.
	 */
	private void setUpMenu() {

		// attach to current activity;
		mResideMenu = new ResideMenu(this);
		mResideMenu.setBackgroundResource(R.drawable.background);
		mResideMenu.attachToActivity(this);
		mResideMenu.setMenuListener(menuListener);
		mResideMenu.setCallBackListener(mCallBack);

		mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

	}

	/**
	 * Must run after the items are recreated, because each rebuild makes new views that have no
	 * listener.
	 */
	private void setMenuItemOnClickListener() {
		myVideo.setOnClickListener(this);
		myFriends.setOnClickListener(this);
		myGuider.setOnClickListener(this);
		myInviteFirends.setOnClickListener(this);
	}

	/**
	 * Sends every touch through ResideMenu first, so its swipe gestures work anywhere on the
	 * screen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mResideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * Login hook. On success it marks isAgainLogin so that showMyFragment builds a MyFragment for
	 * the new uid, then switches to the My tab and rebuilds the menu for that user. A failed login
	 * changes nothing.
	 */
	@Override
	public void onLoginRefresh(boolean resultSuccess) {
		if (resultSuccess) {
			isAgainLogin = true;
			mUser = mController.getUser();
			if (mUser != null) {
				showMyFragment();
				setupMenuItems(mUser);
				mResideMenu.setNickTextView(mUser.getNick());
				// An empty or null signature falls back to the R.string.sign placeholder text.
				if (TextUtils.isEmpty(mUser.getSignature())) {
					mResideMenu.setSignTextView(getResources().getString(
							R.string.sign));
				} else {
					mResideMenu.setSignTextView(mUser.getSignature());
				}
				mResideMenu.setHeadBackground(mUser.getHead_image_url(), true);
			} else {
				mResideMenu.setHeadBackground(null, false);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		// The guide overlay is taken out of the layout at start; setGuidImage adds it back only on
		// a first visit to the publish tab.
		imageView = (ImageView) findViewById(R.id.guide_bg);
		rootView = (FrameLayout) findViewById(R.id.root_view);
		rootView.removeView(imageView);

		head_layout = findViewById(R.id.head_layout);
		main_tab_bottom = (LinearLayout) findViewById(R.id.main_tab_bottom);

		search_head_layout = findViewById(R.id.search_layout);

		// 底部菜单
		home_img = (LinearLayout) findViewById(R.id.home_img);
		find_img = (LinearLayout) findViewById(R.id.search_img);
		my_img = (LinearLayout) findViewById(R.id.my_img);
		publish_img = (LinearLayout) findViewById(R.id.publish_img);

		home_img_text = (TextView) findViewById(R.id.home_img_text);
		playmate_img_text = (TextView) findViewById(R.id.my_img_text);
		search_img_text = (TextView) findViewById(R.id.search_img_text);
		publish_img_text = (TextView) findViewById(R.id.publish_img_text);


		ib_home_img = (ImageButton) home_img.findViewById(R.id.ib_home_img);
		ib_playmate_img = (ImageButton) my_img.findViewById(R.id.ib_my_img);
		ib_search_img = (ImageButton) find_img.findViewById(R.id.ib_search_img);
		ib_publish_img = (ImageButton) publish_img
				.findViewById(R.id.ib_publish_img);

		// The home icon starts highlighted to match the default home fragment.
		ib_home_img.setBackgroundResource(R.drawable.home_click_icon);

		// 顶部栏头
		main = (LinearLayout) findViewById(R.id.main);
		headTitleView = (TextView) main.findViewById(R.id.header_mid_title_tv);
		header_my_center_img = (ImageView) main
				.findViewById(R.id.header_my_center_img);
		header_mid_title_img = (ImageView) main
				.findViewById(R.id.header_mid_title_img);
		header_mid_title_img.setVisibility(View.VISIBLE);
		headTitleView.setVisibility(View.GONE);
		backImgae = (ImageView) findViewById(R.id.header_left_img);
		userTipImg = findViewById(R.id.user_tip_img);
		backImgae.setVisibility(View.GONE);
		myCenterImage = (ImageView) findViewById(R.id.header_my_center_img);
		myCenterImage.setVisibility(View.VISIBLE);
		headerMessageImg = (ImageView) findViewById(R.id.header_right_img);
		headerMessageImg.setVisibility(View.VISIBLE);
		header_right_Tv = (TextView) findViewById(R.id.header_right_send_tv);
		header_right_Tv.setVisibility(View.GONE);
		header_right_Tv.setGravity(Gravity.CENTER);
		// This header text opens user search, and it is visible only on the My tab.
		header_right_Tv.setText("搜索用户");
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		mUser = mController.getUser();
		// The Handler is created on the main thread, so the runnable runs there one second later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initExpandTabView();

			}
		}, 1000);

		header_right_Tv.setOnClickListener(this);
		myCenterImage.setOnClickListener(this);
		headerMessageImg.setOnClickListener(this);
		home_img.setOnClickListener(this);
		my_img.setOnClickListener(this);
		find_img.setOnClickListener(this);
		publish_img.setOnClickListener(this);

	}

	/**
	 * Resets the filter view to hidden and registers this activity with its left view, so
	 * selections arrive in getValue.
	 */
	private void initExpandTabView() {
		expandTabView.setInitData(true);
		// 初始化不显示筛选下拉
		expandTabView.setVisibility(View.GONE);
		expandTabView.onPressBack();
		expandTabView.clear();
		expandTabView.setValue(1, 2);
		expandTabView.getViewLeft().setOnSelectListener(this);
	}

	/**
	 * Reads the user, schedules the classify and area loads one second later, then fills the menu
	 * header. Results arrive through wrappee rather than as return values.
	 */
	public void initData() {
		mUser = mController.getUser();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mController.loadActiveClassify();
				// A logged-out user is sent as uid 0.
				mController.loadAreaList(null == mUser ? 0 : mUser.getUid(), -1);

			}
		}, 1000);

		// A null user is accepted here, so the menu is built for the logged-out state as well.
		setupMenuItems(mUser);
		if (mUser != null) {
			mResideMenu.setNickTextView(mUser.getNick());
			if (TextUtils.isEmpty(mUser.getSignature())) {
				mResideMenu.setSignTextView(getResources().getString(
						R.string.sign));
			} else {
				mResideMenu.setSignTextView(mUser.getSignature());
			}
			mResideMenu.setHeadBackground(mUser.getHead_image_url(), true);
		} else {
			mResideMenu.setHeadBackground(null, false);
		}

		// check new version
		if (mController.isShowVersionDialog()) {
			mController
					.checkVersion(new Controller.SimpleCallback<VersionResult>() {
						@Override
						public void onCallback(VersionResult t) {
							// A dialog appears only for a successful, non-empty result whose info
							// is marked as uploaded.
							if (t.isSuccess() && !t.isEmpty()) {
								final VersionInfo info = t.getResult_data();
								if (info.isUpload()) {
									CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(
											MainActivity.this);
									// A mandatory update hides cancel, and setCancelable(false)
									// below blocks dismissal by other means, so confirm is the
									// only way out.
									if (info.isMandatory()) {
										builder.setCancelVisible(false);
									} else {
										builder.setCancelVisible(true);
									}
									TextView view = new TextView(
											MainActivity.this);
									view.setGravity(Gravity.CENTER);
									view.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT));
									// The size is already in pixels from getDimensionPixelSize, so
									// COMPLEX_UNIT_PX applies it without scaling it again.
									view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.update_now_text));
									view.setText(TextUtils.isEmpty(info
											.getUpdate_info()) ? getString(R.string.have_new_version) : info
											.getUpdate_info());
									builder.setConfirmStr(getString(R.string.update_now))
											.setContentView(view)
											.setCancelable(false)
											.setConfirmListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															downloadApk(info);
														}
													})
											.setCancelListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															mController
																	.setShowVersionDialog(false);
														}
													}).create()
											.show(getFragmentManager(),
													"tipDialog");
								}
							}
						}
					});
		}
	}

	/*
	 * 下载apk
	 */
	private void downloadApk(VersionInfo info) {
		// Hands the app name and the download URL to UpdateService as extras. An
		// IllegalArgumentException while starting it is logged and shown as a link_error toast.
		try {
			Intent updateIntent = new Intent(MainActivity.this,
					UpdateService.class);
			updateIntent.putExtra(
					"app_name",
					getResources().getString(R.string.app_name));
			updateIntent.putExtra("apk_url", info.getUpdate_url());

			startService(updateIntent);
		} catch (IllegalArgumentException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			ToastUtil.showToast(this, R.string.link_error,
					Toast.LENGTH_SHORT);
		}
	}

	// 底部菜单、顶部栏及侧滑菜单的点击事件
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields. Menu items only match while
		// they are the current instances from the last setupMenuItems.
		if (v == home_img) {
			showHomeFragment();
		} else if (v == my_img) {
			// The My tab opens only when checkLogin() returns true; otherwise this tap does
			// nothing here.
			if (checkLogin()) {
				showMyFragment();
			}

		} else if (v == header_right_Tv) {
			startActivity(new Intent(mContext, SearchUserActivity.class));
		} else if (v == find_img) {
			showSearchFragment(1);
		}
		else if (v == headerMessageImg) {
			MyStartActivity(MyNewsActivity.class);
		} 
		else if(v == publish_img){
			showPublishFragment();
		}
		else if (v == myVideo) {
			MobclickAgent.onEvent(mContext, "click_my_dynamic");
			MyStartActivity(MyVideoActivity.class);
		} else if (v == myFriends) {
			MobclickAgent.onEvent(mContext, "click_my_friends");
			MyStartActivity(MyFriendsActivity.class);
		} else if (v == myGuider) {
			MobclickAgent.onEvent(mContext, "click_my_guider");
			// The ignored-view list is cleared before leaving, in the same way as MyStartActivity.
			mResideMenu.clearIgnoredViewList();
			GuideActivity.active(mContext, 0);
		} else if (v == myInviteFirends) {
			ShareUtils.inviteFriends(this);
		} else if (v == myCenterImage) {
			MobclickAgent.onEvent(mContext, "click_my_center_icon");
			mResideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
		}
	}

	/**
	 * The selected tab gets the home_no_click colour and the others get home_click; the other
	 * three tab methods follow the same pattern. Unlike home and publish, a new SearchFragment is
	 * built on every call, carrying the tag.
	 */
	public void showSearchFragment(int tag) {
		expandTabView.onPressBack();
		expandTabView.setVisibility(View.GONE);
		MobclickAgent.onEvent(mContext, "click_search");
		home_img_text.setTextColor(getResources().getColor(R.color.home_click));
		search_img_text.setTextColor(getResources().getColor(R.color.home_no_click));
		publish_img_text.setTextColor(getResources().getColor(
				R.color.home_click));
		playmate_img_text.setTextColor(getResources().getColor(
				R.color.home_click));
		ib_home_img
				.setBackgroundResource(R.drawable.home_nor_icon);
		ib_playmate_img
				.setBackgroundResource(R.drawable.home_my_center_nor_icon);
		ib_search_img
				.setBackgroundResource(R.drawable.home_search_click_icon);
		ib_publish_img
				.setBackgroundResource(R.drawable.home_publish_nor_icon);

		header_mid_title_img.setVisibility(View.VISIBLE);
		headTitleView.setVisibility(View.GONE);
		header_right_Tv.setVisibility(View.GONE);
		headerMessageImg.setVisibility(View.VISIBLE);
		refreshNewCount();
		mFindFragment = new SearchFragment(tag);
		switchContent(mFindFragment);
	}

	private boolean isAgainLogin = false;

	/**
	 * Reuses MyFragment unless none exists yet or a new login was flagged. For example, user A
	 * gets a fragment for A; after logging in as B, onLoginRefresh sets isAgainLogin and a
	 * fragment for B replaces it, and the flag is then reset.
	 */
	private void showMyFragment() {

		expandTabView.onPressBack();
		expandTabView.setVisibility(View.GONE);
		MobclickAgent.onEvent(mContext, "click_playmate");
		home_img_text.setTextColor(getResources().getColor(R.color.home_click));
		search_img_text.setTextColor(getResources().getColor(R.color.home_click));
		playmate_img_text.setTextColor(getResources().getColor(
				R.color.home_no_click));
		publish_img_text.setTextColor(getResources().getColor(
				R.color.home_click));
		ib_home_img
				.setBackgroundResource(R.drawable.home_nor_icon);
		ib_playmate_img
				.setBackgroundResource(R.drawable.home_my_center_click_icon);
		ib_search_img
				.setBackgroundResource(R.drawable.home_search_nor_icon);
		ib_publish_img
				.setBackgroundResource(R.drawable.home_publish_nor_icon);

		header_mid_title_img.setVisibility(View.GONE);
		headTitleView.setVisibility(View.VISIBLE);
		header_right_Tv.setVisibility(View.VISIBLE);
		header_right_Tv.setTextColor(getResources().getColor(R.color.residemenu_name_color));
		// The news badge is hidden on this tab and refreshNewCount is not called, unlike on the
		// other tabs.
		userTipImg.setVisibility(View.GONE);
		header_my_center_img.setVisibility(View.VISIBLE);
		headerMessageImg.setVisibility(View.GONE);
		if (mMyFragment == null && mUser != null) {
			mMyFragment = MyFragment.newInstance(mUser.getUid());
		} else if (isAgainLogin) {
			mMyFragment = MyFragment.newInstance(mUser.getUid());
			isAgainLogin = false;
		}
		switchContent(mMyFragment);
	}

	private void showHomeFragment() {
		expandTabView.onPressBack();
		expandTabView.setVisibility(View.GONE);
		MobclickAgent.onEvent(mContext, "click_home");

		home_img_text
				.setTextColor(getResources().getColor(R.color.home_no_click));
		search_img_text.setTextColor(getResources().getColor(R.color.home_click));
		playmate_img_text.setTextColor(getResources().getColor(
				R.color.home_click));
		publish_img_text.setTextColor(getResources().getColor(
				R.color.home_click));

		ib_home_img.setBackgroundResource(R.drawable.home_click_icon);
		ib_playmate_img
				.setBackgroundResource(R.drawable.home_my_center_nor_icon);
		ib_search_img.setBackgroundResource(R.drawable.home_search_nor_icon);
		ib_publish_img
				.setBackgroundResource(R.drawable.home_publish_nor_icon);
		header_mid_title_img.setVisibility(View.VISIBLE);
		headTitleView.setVisibility(View.GONE);
		header_my_center_img.setVisibility(View.VISIBLE);
		header_right_Tv.setVisibility(View.GONE);
		headerMessageImg.setVisibility(View.VISIBLE);
		refreshNewCount();
		// Created once and reused, so the same home instance is swapped back in on each return to
		// the tab.
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
		}
		switchContent(mHomeFragment);
	}
	
	private void showPublishFragment(){
		expandTabView.onPressBack();
		expandTabView.setVisibility(View.GONE);
		MobclickAgent.onEvent(mContext, "click_publish");
		
		home_img_text.setTextColor(getResources().getColor(R.color.home_click));
		search_img_text.setTextColor(getResources().getColor(R.color.home_click));
		playmate_img_text.setTextColor(getResources().getColor(
				R.color.home_click));
		publish_img_text.setTextColor(getResources().getColor(
				R.color.home_no_click));
		ib_home_img
				.setBackgroundResource(R.drawable.home_nor_icon);
		ib_playmate_img
				.setBackgroundResource(R.drawable.home_my_center_nor_icon);
		ib_search_img
				.setBackgroundResource(R.drawable.home_search_nor_icon);
		ib_publish_img
				.setBackgroundResource(R.drawable.home_publish_click_icon);
		
		header_mid_title_img.setVisibility(View.VISIBLE);
		headTitleView.setVisibility(View.GONE);
		header_right_Tv.setVisibility(View.GONE);
		header_my_center_img.setVisibility(View.VISIBLE);
		headerMessageImg.setVisibility(View.VISIBLE);
		refreshNewCount();
		if (mPublishFragment == null) {
			mPublishFragment = new PublishFragment();
		}
		// The guide overlay uses the "FirstLogin" preferences file and four publish images, and is
		// shown only the first time.
		setGuidImage(this, rootView, imageView, R.drawable.p_1, R.drawable.p_2,
				R.drawable.p_3, R.drawable.p_4, "FirstLogin");
		switchContent(mPublishFragment);
	}

	/**
	 * Clears ResideMenu's ignored views before opening the given activity class.
	 */
	private void MyStartActivity(Class<?> c) {
		mResideMenu.clearIgnoredViewList();
		startActivity(new Intent(mContext, c));
	}

	/**
	 * 首次进入时依次展示引导图片，点完后移除
	 * 
	 * @param act
	 * @param frameLayout
	 * @param guideImage
	 * @param imageId_1
	 * @param imageId_2
	 * @param imageId_3
	 * @param imageId_4
	 * @param FirstLogin
	 */
	private void setGuidImage(final Activity act,
			final FrameLayout frameLayout, final ImageView guideImage,
			final int imageId_1, final int imageId_2, final int imageId_3,
			final int imageId_4, String FirstLogin) {
		// Mode 0 is MODE_PRIVATE. The key is the activity's class name plus "_firstLogin", so each
		// activity class has its own flag in this file.
		SharedPreferences preferences = act.getSharedPreferences(FirstLogin, 0); // 存在手机里
		final SharedPreferences.Editor editor = preferences.edit();
		final String key = act.getClass().getName() + "_firstLogin";
		// The first call stores true so that the read below sees an explicit value; any tap on the
		// overlay later stores false.
		if (!preferences.contains(key)) {
			editor.putBoolean(key, true);
			editor.commit();
		}
		boolean isFirstLogin = preferences.getBoolean(key, true);
		if (isFirstLogin) {
			guideImage.setImageResource(imageId_1);
			guideImage.setScaleType(ImageView.ScaleType.FIT_XY);

			guideImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// count starts at 1: the first tap shows image 2, the second image 3, the
					// third image 4, and the fourth tap removes the overlay. Every tap also writes
					// false, so the next visit skips the guide.
					switch (count) {

					case 1:
						// 显示操作图片

						guideImage.setImageResource(imageId_2);
						break;
					case 2:
						// 显示操作图片
						guideImage.setImageResource(imageId_3);
						break;
					case 3:
						// 显示操作图片
						guideImage.setImageResource(imageId_4);
						break;
					default:
						// 显示主页面
						frameLayout.removeView(guideImage);
						break;
					}
					count++;
					// 标记引导已展示过
					editor.putBoolean(key, false);
					editor.commit();
				}
			});

			// Re-added here because initView detached it from rootView, and the overlay then
			// covers the content until it is tapped away.
			frameLayout.addView(guideImage);
		}
	}

	/**
	 * Tap counter for the guide overlay; it starts at 1 and is never reset.
	 */
	int count = 1;

	/**
	 * Does nothing if the target is already added, so tapping the current tab again changes
	 * nothing. commitAllowingStateLoss lets a switch after onSaveInstanceState go through without
	 * throwing, but that state may be lost.
	 */
	private void changeFragment(Fragment targetFragment) {
		mResideMenu.clearIgnoredViewList();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (!targetFragment.isAdded()) {
			ft.replace(R.id.flContent, targetFragment, "fragment")
					.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Adds the home fragment with add rather than replace, using no tag, and records it in
	 * mContent.
	 */
	private void initContent() {
		mHomeFragment = new HomeFragment();
		// 得到fragment的管理者
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.flContent, mHomeFragment);
		mContent = mHomeFragment;
		transaction.commit();
	}

	/**
	 * Public entry point for swapping fragments; it passes straight to changeFragment.
	 */
	public void switchContent(Fragment to) {
		changeFragment(to);
	}

	public ResideMenu getResideMenu() {
		return mResideMenu;
	}

	private long exitTime = 0;

	/**
	 * Back never reaches super.onKeyDown; exit() decides between showing a toast and quitting.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Double-press exit. exitTime starts at 0, so the first press shows the toast and records the
	 * time. A second press within Constants.EXIT_TIME of it quits; a later press shows the toast
	 * again and restarts the window.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > Constants.EXIT_TIME) {
			ToastUtil.showToast(
					getApplicationContext(),R.string.exit_tips,
					Toast.LENGTH_SHORT);
			exitTime = System.currentTimeMillis();
		} else {
			// Analytics is told of the kill before finish and System.exit(0), which ends the whole
			// process.
			MobclickAgent.onKillProcess(mContext);
			finish();
			System.exit(0);
		}
	}

	/**
	 * Open and close events from the menu are received but not acted on.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * A header tap opens login when no user is stored and the profile screen otherwise; the
	 * settings button opens settings. All three use request code 0.
	 */
	private ResideMenu.CallBack mCallBack = new ResideMenu.CallBack() {

		@Override
		public void userLayoutOnClick(View v) {
			User user = mController.getUser();
			if (user == null) {
				MobclickAgent.onEvent(mContext, "click_default_header");
				startActivityForResult(new Intent(MainActivity.this,
						LoginActivity.class), 0);
			} else {
				MobclickAgent.onEvent(mContext, "click_player_header");
				startActivityForResult(new Intent(MainActivity.this,
						MyUserInfoActivity.class), 0);
			}
		}

		@Override
		public void buttonOnClick(View v) {
			MobclickAgent.onEvent(mContext, "click_setting");
			startActivityForResult(new Intent(MainActivity.this,
					SettingActivity.class), 0);
		}
	};

	/**
	 * Unregisters before super.onDestroy so the Controller stops calling into this destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		mController.removeResultCallback(wrappee);
		super.onDestroy();
	}

	/**
	 * Rebuilds the four items with the user, which can be null, and then installs them on the left
	 * menu. A 2-pixel divider in white at alpha 10 sits between the first and second items.
	 * Listeners are reattached here because the old items are discarded.
	 */
	private void setupMenuItems(User user) {
		myVideo = new ResideMenuItem(this, R.drawable.no_login_video_icon,
				getString(R.string.my_dynamics), user);
		myFriends = new ResideMenuItem(this, R.drawable.no_login_game_icon,
				getString(R.string.my_friends), user);
		myGuider = new ResideMenuItem(this, R.drawable.no_login_game_icon,
				getString(R.string.my_guider), user);
		myInviteFirends = new ResideMenuItem(this,
				R.drawable.no_login_game_icon, getString(R.string.my_yaoqing),
				user);

		ArrayList<View> items = new ArrayList<View>();
		View divide = new View(this);
		divide.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2));
		divide.setBackgroundColor(Color.argb(10, 255, 255, 255));
		items.add(myVideo);
		items.add(divide);
		items.add(myFriends);
		items.add(myGuider);
		items.add(myInviteFirends);
		setMenuItemOnClickListener();
		mResideMenu.setMenuItems(items, ResideMenu.DIRECTION_LEFT);
	}

	/**
	 * Refreshes the badges, retries a failed area load and syncs the cached user. No stored user
	 * means nothing more happens. mUser null with a stored user is a first login; a different uid
	 * is a full re-login; the same uid held in a different object only refreshes the menu header.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		refreshNewCount();
		if (mAreaListFailed) {
			mAreaListFailed = false;
			mController.loadAreaList(null == mUser ? 0 : mUser.getUid(), -1);
		}
		User temp = mController.getUser();
		if (temp != null) {
			// The total arrives later through onLoadNewCount, which calls refreshNewCount again.
			mController.getUserMsgTotal(temp.getUid());
			if (mUser == null) {
				// 首次登录
				onLoginRefresh(true);
			} else {
				boolean needRefreshData = false;
				// Reference comparison: any new User object from the Controller counts as changed,
				// even when its fields are equal.
				if (mUser != temp) {
					needRefreshData = true;
				}
				if (mUser.getUid() != temp.getUid()) {
					onLoginRefresh(true);
				} else {
					if (needRefreshData) {
						mUser = temp;
						mResideMenu.setNickTextView(mUser.getNick());
						if (TextUtils.isEmpty(mUser.getSignature())) {
							mResideMenu.setSignTextView(getResources()
									.getString(R.string.sign));
						} else {
							mResideMenu.setSignTextView(mUser.getSignature());
						}
						mResideMenu.setHeadBackground(mUser.getHead_image_url(),
								true);
					}
				}
			}
		}
	}

	/**
	 * Relies on myFriends already existing, so setupMenuItems must have run. userTipImg is
	 * null-checked because initView sets it.
	 */
	private void refreshNewCount() {
		myFriends.setNewCount(mController.getNewFocusUserCount());
		if (userTipImg != null) {
			if (mController.hasNews()) {
				userTipImg.setVisibility(View.VISIBLE);
			} else {
				userTipImg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores each successful list in the Controller for other screens to read. Failures are
	 * dropped, except for the area list, which is retried on the next onResume.
	 */
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

		@Override
		public void onLoadNewCount(UserMsgCountResult rs) {
			refreshNewCount();
		}

		@Override
		public void onLoadNeedClassify(NeedClassifyResultList result) {
			if (result.isSuccess()) {
				ArrayList<NeedClassify> needClassifies = result.getList();
				mController.setNeedClassify(needClassifies);
			}
		}

		@Override
		public void onLoadActiveTypeClassify(
				ActiveTypeClassifyResultList result) {
			if (result.isSuccess()) {
				ArrayList<ActiviveTypeClassify> activiveTypeClassifies = result
						.getList();
				mController.setActiviveTypeClassifies(activiveTypeClassifies);
			}
		}

		@Override
		public void onLoadGoodAllCategoryList(GoodsResultList result) {
			if (result.isSuccess()) {
				ArrayList<Goods> goods = result.getList();
				mController.setGoods(goods);
			}
		}

		@Override
		public void onLoadActiveClassify(ActivityClassifyResultList result) {
			if (result.isSuccess()) {
				ArrayList<ActivityClassify> list = result.getList();
				mController.setActiveClassify(list);
			}
		};

		@Override
		public void onLoadAreaList(AddressResultList result) {
			if (result.isSuccess()) {
				ArrayList<Address> addresses = result.getList();
				mController.setAddress(addresses);
			} else {
				// On failure the request is sent again on the next onResume.
				mAreaListFailed = true;
			}
		};

	};

	/**
	 * Callback type for an address id; this class only stores an instance of it through
	 * setOnSelectListener.
	 */
	public static interface OnSelectListener {
		public void getAddressId(int addressId);
	};

	/**
	 * Returns the first non-null visible fragment in the support manager's list, or null when none
	 * is visible. Null entries are skipped because the list can contain them.
	 */
	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	/**
	 * Called by ViewLeft when a filter value is picked; the arguments are passed unchanged to
	 * onRefresh.
	 */
	@Override
	public void getValue(String distance, String showText, int type) {
		onRefresh(distance, showText, type);
	}

	/**
	 * Closes the dropdown, then acts by type. Type 1 opens ActiveListActivity for the id; type 2
	 * reloads the home recommendations for that area. For example, id "12" with type 2 sets
	 * mAddressId to 12 and calls loadIndexRecommendActive(12). A non-numeric id makes
	 * Integer.parseInt throw NumberFormatException, and any other type only closes the dropdown.
	 */
	private void onRefresh(String id, String showText, int type) {
		expandTabView.onPressBack();
		switch (type) {
		case 1:
			expandTabView.setTitle(showText, expandTabView.getToggleButton());
			ActiveListActivity.active(this, Integer.parseInt(id), showText,
					type);
			break;

		case 2:
			mAddressId = Integer.parseInt(id);
			System.out.println("------------------调用" + mAddressId);
			mHomeFragment.loadIndexRecommendActive(mAddressId);
			expandTabView.setTitle(showText, expandTabView.getToggleButton());
			break;

		default:
			break;
		}

	}

	/**
	 * Stores the listener in mOnSelectListener, replacing any earlier one.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
