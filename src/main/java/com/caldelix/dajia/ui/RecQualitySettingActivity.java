/*
 * Lets the user pick the recording quality from the fd, sd, hd and uhd codes. It preselects
 * RecordConfig.videoQuality, then saves the choice and closes the screen on the first change. The
 * uhd option is hidden when LYCore.Recorder.isHDSupported returns false.
 */
package com.caldelix.dajia.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.caldelix.dajia.R;
import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class RecQualitySettingActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mGroup;
	private RecordConfig mRecordConfig;
	/**
	 * Parallel to ids: data[i] is the quality code stored for button ids[i].
	 */
	private String[] data = { "fd", "sd", "hd", "uhd" };
	private int[] ids = { R.id.rec_fd, R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd };
	private String mQuality;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mRecordConfig = RecordConfig.getConfig(this);
		setContentView(R.layout.activity_quality_setting);
		setBarTitle(getResources().getString(R.string.rec_quality_title));
		setLeftTitleOnClick();
		mGroup = (RadioGroup) findViewById(R.id.quality_group);
		initData();
		// The listener is attached after initData, so the preselection does not save or finish.
		mGroup.setOnCheckedChangeListener(this);
	}

	private void initData() {
		String quality = mRecordConfig.videoQuality;
		List<String> dataList = Arrays.asList(data);
		int index = dataList.indexOf(quality);
		mGroup.check(ids[index]);
		// Hides only the uhd button, after the saved value has already been checked.
		if (LYCore.Recorder.isHDSupported() == false) {
			// 隐藏超高清radiobutton
			View view = mGroup.findViewById(R.id.rec_uhd);
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case logs an analytics event and copies the matching data entry into both the
		// config and mQuality.
		switch (checkedId) {
		case R.id.rec_fd:
			MobclickAgent
					.onEvent(mContext, "click_set_quality_fd");
			mRecordConfig.videoQuality = data[0];
			mQuality = data[0];
			break;
		case R.id.rec_sd:
			MobclickAgent
					.onEvent(mContext, "click_set_quality_sd");
			mRecordConfig.videoQuality = data[1];
			mQuality = data[1];
			break;
		case R.id.rec_hd:
			MobclickAgent
					.onEvent(mContext, "click_set_quality_hd");
			mRecordConfig.videoQuality = data[2];
			mQuality = data[2];
			break;
		case R.id.rec_uhd:
			MobclickAgent.onEvent(mContext,
					"click_set_quality_uhd");
			mRecordConfig.videoQuality = data[3];
			mQuality = data[3];
			break;

		default:
			break;
		}
		Log.e("tag", mQuality);
		// Saves the config and closes the screen after every change.
		mRecordConfig.saveConfig(this);
		finish();
	}
}
