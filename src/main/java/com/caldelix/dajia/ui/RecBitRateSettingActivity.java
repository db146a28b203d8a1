/*
 * Lets the user pick the recording bit rate from a radio group. The group is preselected from
 * RecordConfig.bitRate, and the first change saves the choice and closes the screen. A stored
 * bitRate of 0 stands for the "adaptive" entry.
 */
package com.caldelix.dajia.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.caldelix.dajia.R;
import com.dordero.core.RecordConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class RecBitRateSettingActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mGroup;
	private RecordConfig mRecordConfig;
	/**
	 * Parallel to ids: data[i] belongs to button ids[i]. Entries must equal
	 * String.valueOf(bitRate); for example, 800000 gives "800000", index 2, which checks
	 * rec_rate_800.
	 */
	private String[] data = { "adaptive", "500000", "800000", "1000000",
			"3000000", "5000000" };
	private int[] ids = { R.id.rec_rate_default, R.id.rec_rate_500,
			R.id.rec_rate_800, R.id.rec_rate_1m, R.id.rec_rate_3m,
			R.id.rec_rate_5m };

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mRecordConfig = RecordConfig.getConfig(this);
		setContentView(R.layout.activity_bitrate_setting);
		setBarTitle(getResources().getString(R.string.rec_bit_rate_title));
		mGroup = (RadioGroup) findViewById(R.id.bitrate_group);
		initData();
		// The listener is attached after initData, so the preselection does not trigger a save and
		// finish.
		mGroup.setOnCheckedChangeListener(this);
	}

	private void initData() {
		setLeftTitleOnClick();
		String rate = String.valueOf(mRecordConfig.bitRate);
		// The default option is stored as 0 and maps to data[0].
		if (rate.equals("0"))
			rate = data[0];
		List<String> dataList = Arrays.asList(data);
		int index = dataList.indexOf(rate);
		mGroup.check(ids[index]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switches on the group's currently checked id. Each case logs an analytics event and sets
		// bitRate in bits per second.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rec_rate_default:
			MobclickAgent
					.onEvent(mContext, "click_set_bitrate_0");

			mRecordConfig.bitRate = 0;
			break;
		case R.id.rec_rate_1m:
			MobclickAgent.onEvent(mContext,
					"click_set_bitrate_1Mbps");
			mRecordConfig.bitRate = 1000000;
			break;
		case R.id.rec_rate_3m:
			MobclickAgent.onEvent(mContext,
					"click_set_bitrate_3Mbps");
			mRecordConfig.bitRate = 3000000;
			break;
		case R.id.rec_rate_5m:
			MobclickAgent.onEvent(mContext,
					"click_set_bitrate_5Mbps");
			mRecordConfig.bitRate = 5000000;
			break;
		case R.id.rec_rate_500:
			MobclickAgent.onEvent(mContext,
					"click_set_bitrate_500kbps");
			mRecordConfig.bitRate = 500000;
			break;
		case R.id.rec_rate_800:
			MobclickAgent.onEvent(mContext,
					"click_set_bitrate_800kbps");
			mRecordConfig.bitRate = 800000;
			break;

		default:
			break;
		}
		// Saves and closes after any change, including an id that matches no case.
		mRecordConfig.saveConfig(this);
		finish();
	}
}
