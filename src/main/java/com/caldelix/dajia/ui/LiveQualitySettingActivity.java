/*
 * Shows record quality choices, preselects the one stored in RecordConfig.liveQuality, and on a
 * new choice logs an analytics event, saves the config and closes. data and ids are parallel
 * arrays: a quality string's position in data picks the radio id at the same position.
 */
package com.caldelix.dajia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.caldelix.dajia.R;
import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class LiveQualitySettingActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private String data[] = { "fd",
			"sd", "hd",
			"uhd" };
	/**
	 * Must keep the same order as data; "hd" at index 2 maps to R.id.rec_hd.
	 */
	private int ids[] = { R.id.rec_fd, R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd };

	private RecordConfig mRecordConfig;

	private RadioGroup mGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecordConfig = RecordConfig.getConfig(this);
		setContentView(R.layout.activity_quality_setting);
		setBarTitle(getString(R.string.live_quality_title));
		setLeftTitleOnClick();
		mGroup = (RadioGroup) findViewById(R.id.quality_group);
		initData();
		// Attached after initData so that preselecting the stored value does not fire
		// onCheckedChanged, which would save and close.
		mGroup.setOnCheckedChangeListener(this);
	}

	private void initData() {
		String quality = mRecordConfig.liveQuality;
		int index = Arrays.asList(data).indexOf(quality);
		mGroup.check(ids[index]);
		if (!LYCore.Recorder.isHDSupported()) {
			mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
		}
		// Both rec_uhd and rec_hd are hidden here whatever isHDSupported returns, leaving only fd
		// and sd visible.
		mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
		mGroup.findViewById(R.id.rec_hd).setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rec_fd:
			MobclickAgent.onEvent(mContext, "click_set_live_quality_fd");
			mRecordConfig.liveQuality = data[0];
			break;
		case R.id.rec_sd:
			MobclickAgent.onEvent(mContext, "click_set_live_quality_sd");
			mRecordConfig.liveQuality = data[1];
			break;
		case R.id.rec_hd:
			MobclickAgent.onEvent(mContext, "click_set_live_quality_hd");
			mRecordConfig.liveQuality = data[2];
			break;
		case R.id.rec_uhd:
			MobclickAgent.onEvent(mContext, "click_set_live_quality_uhd");
			mRecordConfig.liveQuality = data[3];
			break;
		}
		// Any checked change saves and closes, including an id not in the switch, which saves the
		// quality unchanged.
		mRecordConfig.saveConfig(this);
		finish();

	}

}
