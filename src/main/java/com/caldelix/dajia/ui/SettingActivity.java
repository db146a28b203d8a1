/*
 * Settings screen that saves playback and upload choices to preferences, records an analytics
 * event for each control, and sends taps on its rows to an external page, feedback, sharing,
 * account switching, cache cleanup or a version check. initUI finds the views, registers listeners
 * and restores the saved state. Clicks reach onClick, which compares the view against the stored
 * fields. A version check goes through the shared Controller, which answers in onCallback with one
 * of two dialogs depending on whether an update is offered.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.http.rs.VersionResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.model.VersionInfo;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.DataCleanManager;
import com.caldelix.dajia.tools.DownloadUtils;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends BaseActivity implements Controller.SimpleCallback<VersionResult>, CompoundButton.OnCheckedChangeListener{
	private ImageView back;
	private Controller controller;
	private RelativeLayout guide_activity;
	private View mAboutUs;
	private View mFeedback;
	private View mInviteFirends;
	private View clear_data;
	private RelativeLayout mCheckUpdate;
	private View mSwitchUser;
	private TextView versionNameTv;
	private RadioButton mCanPlayVideoByWiFi;
	private RadioButton mCanPlayVideoBy3G;
	private RadioGroup radio_group;
	private CheckBox mNotWifiUoloadSwitch;
	private User user;
	/**
	 * Starts the screen with no extras; its state comes from preferences and the package info.
	 */
	public static void active(Context context){
		Intent intent = new Intent(context,SettingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The 3G radio is checked only when KEY_CAN_PLAY_BY_3G is true (default false), and the upload
	 * box mirrors the stored not-on-Wi-Fi upload flag.
	 */
	private void initData(){
		mCanPlayVideoBy3G.setChecked(PreferencesUtils.getBoolean(this,Constants.KEY_CAN_PLAY_BY_3G,false));
		mNotWifiUoloadSwitch.setChecked(PreferencesUtils.isNotWifiCanUpload(this));
	}
	
	private void initUI(){
		setBarTitle(getResources().getString(R.string.set));
		back = (ImageView) findViewById(R.id.header_left_img);
		back.setOnClickListener(this);
		mAboutUs = findViewById(R.id.about_us);
		mFeedback = findViewById(R.id.Feedback);
		mInviteFirends = findViewById(R.id.invitefirends);
		clear_data = findViewById(R.id.clear_data);
		mCheckUpdate = (RelativeLayout) findViewById(R.id.check_update);
		guide_activity = (RelativeLayout) findViewById(R.id.guide_activity);
		mSwitchUser = findViewById(R.id.switch_user);
		versionNameTv = (TextView) findViewById(R.id.tv_version_name);
		// Label is the current_version string, a colon and the version name; if getVersionName
		// returns null, string concatenation shows the text null.
		versionNameTv.setText(getResources().getString(R.string.current_version)+":"+getVersionName());
		mCanPlayVideoByWiFi = (RadioButton) findViewById(R.id.wifi_rb);
		mCanPlayVideoBy3G = (RadioButton) findViewById(R.id.three_rb);
		mNotWifiUoloadSwitch = (CheckBox) findViewById(R.id.mNotWifiUoloadSwitch);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		mAboutUs.setOnClickListener(this);
		mInviteFirends.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		clear_data.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		guide_activity.setOnClickListener(this);
		mNotWifiUoloadSwitch.setOnCheckedChangeListener(this);
		mSwitchUser.setOnClickListener(this);
		initData();
		// Attached after initData so restoring the 3G radio neither writes the preference back nor
		// logs an analytics event.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing Wi-Fi stores false and choosing 3G stores true; the 3G branch also sets
				// the 3G tips flag to true.
				if(checkedId == mCanPlayVideoByWiFi.getId()){
					MobclickAgent.onEvent(mContext, "click_switch_wifi");
					PreferencesUtils.putBoolean(SettingActivity.this, Constants.KEY_CAN_PLAY_BY_3G, false);
				}else if(checkedId == mCanPlayVideoBy3G.getId()){
					MobclickAgent.onEvent(mContext, "click_3g_play_video");
					PreferencesUtils.putBoolean(SettingActivity.this, Constants.KEY_CAN_PLAY_BY_3G, true);
					PreferencesUtils.setVisible3GTips(mContext, true);
				}
			}
		});
	}

	/**
	 * Reacts only to the upload checkbox, and each toggle is saved at once, so nothing needs
	 * saving on exit.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == mNotWifiUoloadSwitch){
			MobclickAgent.onEvent(mContext, "click_switch_wifi");
			PreferencesUtils.setNotWifiCanUpload(this, isChecked);
		}
	}
	
	/**
	 * Dispatches by view identity; the guide row and any view not listed do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mAboutUs) {
			MobclickAgent.onEvent(mContext, "click_about_us");
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.appmaker.example/"));
			startActivity(intent);
		} else if (v == mFeedback) {
			MobclickAgent.onEvent(mContext, "click_feed_back");
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		} else if (v == mCheckUpdate) {
			MobclickAgent.onEvent(mContext, "click_update");
			// This activity is passed as the callback, so the answer arrives in onCallback.
			controller = Controller.getInstance(this);
			controller.checkVersion(this);
		} else if (v == mInviteFirends) {
			MobclickAgent.onEvent(mContext, "click_request_friend");
			ShareUtils.inviteFriends(this);
		} else if (v == mSwitchUser) {
			MobclickAgent.onEvent(mContext, "click_switch_account");
			LoginActivity.active(mContext);
		} else if (v == clear_data) {
			MobclickAgent.onEvent(mContext, "clear_data");
			// Clears the internal cache and then the external cache before the long completion
			// toast.
			DataCleanManager.cleanInternalCache(mContext);
			DataCleanManager.cleanExternalCache(mContext);
			ToastUtil.showToast(mContext, "清理完毕", Toast.LENGTH_LONG);
		} else if (v == guide_activity) {
			// no action
		} else if (v == back) {
			setFinish();
		}
	}
	
	/**
	 * 获取当前版本名称
	 */
	private String getVersionName(){
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
		String versionName = null;
		// Returns null when the package manager cannot find this app's own package; the exception
		// is only printed.
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * The back key finishes with RESULT_OK and still passes the event to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			setFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Shared by the back key and the header image, so both exits report RESULT_OK to a caller.
	 */
	public void setFinish(){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCallback(final VersionResult result) {
		// A failed or empty result shows the new_version string as a short toast and no dialog.
		if (!result.isSuccess() || result.isEmpty()) {
			ToastUtil.showToast(this, getResources().getString(R.string.new_version), Toast.LENGTH_SHORT);
			return;
		} else {
			final VersionInfo info = result.getResult_data();
			// When an update is offered, a mandatory one hides the cancel button so updating is
			// the only choice; otherwise cancel is shown with the next_say label.
			if (info.isUpload()) {
				final CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(SettingActivity.this);
				if (info.isMandatory()) {
					builder.setCancelVisible(false);
				} else {
					builder.setCancelVisible(true).setCancelStr(getResources().getString(R.string.next_say));
				}
				TextView view = new TextView(SettingActivity.this);
				view.setGravity(Gravity.CENTER);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// Text size is 8sp converted to pixels, and the body falls back to version_updated
				// when the update notes are empty.
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.sp2px(this, 8f));
				view.setText((TextUtils.isEmpty(info.getUpdate_info()) ? getResources().getString(R.string.version_updated) : info.getUpdate_info()));

				builder.setConfirmStr(getResources().getString(R.string.update_now)).setContentView(view).setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// app下载
						try {
							// Confirm starts the APK download from update_url with being_updated
							// and new_version_yunnan as labels; an IllegalArgumentException from
							// the helper becomes a link_error toast instead of a crash.
							DownloadUtils.startDownloadApk(SettingActivity.this, new DownloadUtils.DownloadInfo(getResources().getString(R.string.being_updated), getResources().getString(R.string.new_version_yunnan), info.getUpdate_url()));
						} catch (IllegalArgumentException e) {
							ToastUtil.showToast(SettingActivity.this, getResources().getString(R.string.link_error), Toast.LENGTH_SHORT);
							return;
						}

					}
				}).create().show(getFragmentManager(), "tipDialog");
			} else {
				// No update offered: a cancelable dialog with only a confirm button says the
				// version is already the latest.
				final CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(SettingActivity.this);
				builder.setCancelable(true);
				builder.setConfirmStr(getResources().getString(R.string.dialog_confirm));
				TextView view = new TextView(SettingActivity.this);
				view.setGravity(Gravity.CENTER);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.update_now_text));
				view.setText("已经是最新版本");
				builder.setTitle("提示");
				// Confirm only hides the builder's cancel button and starts nothing else.
				builder.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.setCancelVisible(false);
					}
				}).setContentView(view).create().createDialog(SettingActivity.this, null, false).show();
			}
		}
	}

	
}
