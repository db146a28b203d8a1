/*
 * Shows and edits recording settings. onResume reloads the RecordConfig and sets each checkbox
 * from it and from the preference stores. It then shows the label that matches the stored bit rate
 * and the stored video and live quality codes. Toggling a checkbox writes the change straight
 * back, through RecordConfig.saveConfig or a preference helper, and most toggles also log an
 * analytics event. The bit rate and quality rows open separate screens, and because the config is
 * reloaded on every resume, their choices show up on return. Checkbox listeners are attached in
 * onCreate, before the first initData, so the restore pass itself can fire onCheckedChanged.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.gameshow.camera.utils.PreferencesCameraUtils;
import com.dordero.core.RecordConfig;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class RecSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Parallel to BIT_RATE_DATA: the label at index i names the stored bit rate at the same index,
	 * so both arrays must keep the same length and order.
	 */
	private static final int[] BIT_RATE_RES_IDS = new int[]{R.string.rec_bit_default, R.string.rec_bit_500, R.string.rec_bit_800, R.string.rec_bit_1m, R.string.rec_bit_3m, R.string.rec_bit_5m};
	private static final String[] BIT_RATE_DATA = new String[]{"0", "500000", "800000", "1000000", "3000000", "5000000"};
	
	/**
	 * Stored quality codes, matched case-insensitively in refreshData; QUALITY_RES_IDS holds their
	 * labels in the same order and is shared by the recording and live quality rows.
	 */
	private static final String[] QUALITY_DATA = new String[]{"fd", "sd", "hd", "uhd"};
	private static final int[] QUALITY_RES_IDS = new int[]{R.string.rec_fd, R.string.rec_sd, R.string.rec_hd, R.string.rec_uhd};
	private View mBitRate, mQuality, mLiveQuality, frontCamera;
	private CheckBox mAudioSwitch, mNotWifiUoloadSwitch, mColorRepair, mHardwareSwitch, mFrontCameraSwitch;
	private RecordConfig mRecordConfig;
	/**
	 * Keys in the camera preference store; the front-camera switch always writes both keys with
	 * the same value.
	 */
	public static final String FRONT_CAMERA = "isFront";
	public static final String DEFAULT_OPEN_CARMERA = "default";
	private Controller controller;

	public static void active(Context mContext) {
		Intent it = new Intent(mContext, RecSettingActivity.class);
		mContext.startActivity(it);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_setting);
		controller = Controller.getInstance(this);
		initUI();
	}
	
	/**
	 * Copies stored settings into the checkboxes. Listeners are already registered, so a
	 * setChecked that changes a box's state runs onCheckedChanged, which saves the value again and
	 * may log an event.
	 */
	private void initData() {
		mColorRepair.setChecked(mRecordConfig.colorInverse);
		// Only the exact value "gpu" checks the box; any other recMethod shows it unchecked.
		mHardwareSwitch.setChecked("gpu".equals(mRecordConfig.recMethod));
		mAudioSwitch.setChecked(mRecordConfig.audioEnable);
		mNotWifiUoloadSwitch.setChecked(PreferencesUtils.isNotWifiCanUpload(this));
		boolean default_value = PreferencesCameraUtils.getBoolean(mContext, DEFAULT_OPEN_CARMERA, true);
		// The default flag reads as true when absent, so the box starts checked. Unchecking it
		// writes false to this flag, and from then on the FRONT_CAMERA value decides.
		if (default_value) {
			// 默认勾选前置摄像头
			mFrontCameraSwitch.setChecked(true);
		} else {
			boolean isFront = PreferencesCameraUtils.getBoolean(mContext, FRONT_CAMERA);
			mFrontCameraSwitch.setChecked(isFront);
		}
	}

	private void initUI() {
		setBarTitle(getResources().getString(R.string.rec_title));
		setLeftTitleOnClick();
		
		mAudioSwitch = (CheckBox) findViewById(R.id.audio_switch);
		mNotWifiUoloadSwitch = (CheckBox) findViewById(R.id.not_wifi_allow_upload);
		mColorRepair = (CheckBox) findViewById(R.id.color_repair);
		mHardwareSwitch = (CheckBox) findViewById(R.id.hardware_rec);
		mFrontCameraSwitch = (CheckBox)findViewById(R.id.front_camera_checkbox);
		
		mQuality = findViewById(R.id.quality);
		mBitRate = findViewById(R.id.bit_rate);
		mLiveQuality = findViewById(R.id.live_quality);
		frontCamera = findViewById(R.id.front_camera);
		
		mLiveQuality.setOnClickListener(this);
		mQuality.setOnClickListener(this);
		mBitRate.setOnClickListener(this);

		mHardwareSwitch.setOnCheckedChangeListener(this);
		mColorRepair.setOnCheckedChangeListener(this);
		mAudioSwitch.setOnCheckedChangeListener(this);
		mNotWifiUoloadSwitch.setOnCheckedChangeListener(this);
		mFrontCameraSwitch.setOnCheckedChangeListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so values changed in the bit rate or quality screens are shown,
		// and so mRecordConfig is set before initData and refreshData use it.
		mRecordConfig = RecordConfig.getConfig(this);
		initData();
		refreshData();
		//根据用户判断前置摄像头和直播清晰度的显示隐藏
		User user = controller.getUser();
		// These rows are only hidden here; nothing in this class sets them visible again.
		if(user == null || !controller.checkIsLivingUser()){	
			frontCamera.setVisibility(View.GONE);
			mLiveQuality.setVisibility(View.GONE);
		}
	}
	
	/**
	 * For each row, finds the index whose stored code equals the config value and shows the label
	 * at that index; if nothing matches, the label keeps its previous text. Example: bitRate
	 * 800000 becomes "800000", matches index 2 and shows R.string.rec_bit_800.
	 */
	protected void refreshData() {			
		// 刷新比特率
		String value = String.valueOf(mRecordConfig.bitRate);
		if (!TextUtils.isEmpty(value)) {
			for (int i = 0; i < BIT_RATE_DATA.length; i++) {
				if (BIT_RATE_DATA[i].equalsIgnoreCase(value)) {
					TextView bitRateTxt = (TextView) findViewById(R.id.bit_rate_arrow);
					bitRateTxt.setText(BIT_RATE_RES_IDS[i]);
					break;
				}
			}
		}
		// 刷新分辨率
		value = mRecordConfig.videoQuality;
		// An empty or missing quality code skips the lookup and leaves the label unchanged.
		if (!TextUtils.isEmpty(value)) {
			for (int i = 0; i < QUALITY_DATA.length; i++) {
				if (QUALITY_DATA[i].equalsIgnoreCase(value)) {
					TextView qualityTxt = (TextView) findViewById(R.id.quality_arrow_value);
					qualityTxt.setText(QUALITY_RES_IDS[i]);
					break;
				}
			}
		}
		// 刷新直播清晰度
		String live_value = mRecordConfig.liveQuality;
		if (!TextUtils.isEmpty(live_value)) {
			for (int i = 0; i < QUALITY_DATA.length; i++) {
				if (QUALITY_DATA[i].equalsIgnoreCase(live_value)) {
					TextView qualityTxt = (TextView) findViewById(R.id.live_quality_arrow_value);
					qualityTxt.setText(QUALITY_RES_IDS[i]);
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == mBitRate) {
			MobclickAgent.onEvent(mContext, "click_set_bitrate");
			startActivity(new Intent(this, RecBitRateSettingActivity.class));
		} else if (v == mQuality) {
			MobclickAgent.onEvent(mContext, "click_set_quality");
			startActivity(new Intent(this, RecQualitySettingActivity.class));
		}else if(v == mLiveQuality) {
			startActivity(new Intent(this, LiveQualitySettingActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mHardwareSwitch) {
			MobclickAgent.onEvent(mContext, "click_switch_hardware");
			// Unchecking stores "mem", the only value besides "gpu" that this screen writes.
			mRecordConfig.recMethod = isChecked ? "gpu" : "mem";
			mRecordConfig.saveConfig(this);
		} else if (buttonView == mColorRepair) {
			MobclickAgent.onEvent(mContext, "click_color_pepair");
			mRecordConfig.colorInverse = isChecked;
			mRecordConfig.saveConfig(this);
		} else if (buttonView == mAudioSwitch) {
			MobclickAgent.onEvent(mContext, "click_switch_audio");
			mRecordConfig.audioEnable = isChecked;
			mRecordConfig.saveConfig(this);
		} else if (buttonView == mNotWifiUoloadSwitch) {
			MobclickAgent.onEvent(mContext, "click_switch_wifi");
			PreferencesUtils.setNotWifiCanUpload(this, isChecked);
		} else if(buttonView ==mFrontCameraSwitch) {
			// Unlike the other switches, this one writes only to the camera preference store and
			// logs no event.
			PreferencesCameraUtils.putBoolean(mContext, FRONT_CAMERA, isChecked);
			PreferencesCameraUtils.putBoolean(mContext, DEFAULT_OPEN_CARMERA, isChecked);
		}
	}
}
