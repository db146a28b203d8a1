/*
 * Runs a screen for starting and stopping screen recording and for opening the live broadcast
 * flow, and keeps its buttons in step with the recorder's state. onResume registers a listener
 * with LYCore.Recorder, and onPause unregisters it. Listener callbacks go through refreshUI, which
 * moves the work to mainThreadRefresh on the UI thread. The start buttons need root (checked with
 * ShellUtils), save a rotation into RecordConfig, send the user to the launcher, and then show the
 * floating recorder toolbar. Whether each floating toolbar is shown also decides which buttons
 * onResume enables, and isLiveing is shared between the listener and the live button.
 */
package com.caldelix.dajia.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.SystemPropertiesUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.CommentDialog;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.dordero.core.LYCore;
import com.dordero.core.LiveToolBar;
import com.dordero.core.RecordConfig;
import com.dordero.core.RecorderToolBar;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.dordero.core.utils.ShellUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecActivity extends BaseActivity implements OnClickListener {
	/**
	 * Both toolbars come from getInstance, so this activity and the recorder flow act on the same
	 * floating toolbar objects.
	 */
	private RecorderToolBar recorderToolBar;
	private LiveToolBar liveToolBar;
	private Controller mController;

	private TextView header_right_send_tv;
	private Button horizontalBtn;
	private Button verticalBtn;
	private Button stopBtn;
	private Button videoListBtn;
	private Button openRootBtn;
	private Button liveBt;

	private String topActivity;
	/**
	 * Set true on every onRecordingTime tick and false on stop or failure, then passed to
	 * LiveInfoActivity when the live button is used.
	 */
	private boolean isLiveing = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_luyou);

		setBarTitle(getResources().getString(R.string.luyou_title));

		header_right_send_tv = (TextView) findViewById(R.id.header_right_send_tv);
		header_right_send_tv.setVisibility(View.VISIBLE);
		header_right_send_tv.setText(getResources().getString(R.string.set));
		liveBt = (Button) findViewById(R.id.liveBt);
		horizontalBtn = (Button) findViewById(R.id.hengpingBt);
		verticalBtn = (Button) findViewById(R.id.shupingBt);
		stopBtn = (Button) findViewById(R.id.stopBt);
		videoListBtn = (Button) findViewById(R.id.videolist_btn);
		openRootBtn = (Button) findViewById(R.id.open_root_btn);

		verticalBtn.setOnClickListener(this);
		horizontalBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
		videoListBtn.setOnClickListener(this);
		openRootBtn.setOnClickListener(this);
		liveBt.setOnClickListener(this);
		header_right_send_tv.setOnClickListener(this);
		setLeftTitleOnClick();

		recorderToolBar = RecorderToolBar.getInstance(RecActivity.this);
		liveToolBar = LiveToolBar.getInstance(RecActivity.this);
		mController = Controller.getInstance(mContext);

		// Posted 100 ms after creation on the button's handler, so the check runs after onCreate
		// returns. Without root it shows the open-root button and a prompt dialog; with root it
		// hides the button.
		openRootBtn.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 检查root权限
				boolean isSu = ShellUtils.checkRootPermission();
				LogUtils.d("---------checkRootPermission : " + isSu);
				if (!isSu) {
					openRootBtn.setVisibility(View.VISIBLE);
					CommentDialog commentDialog = new CommentDialog();
					commentDialog.createAlertDialog(
							RecActivity.this,
							getResources().getString(R.string.get_root),
							getResources().getString(R.string.need_root)).show();
				} else {
					openRootBtn.setVisibility(View.GONE);
				}
			}
		}, 100);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		LogUtils.d("-----onResume()");
		// Paired with unRegisterListener in onPause, so callbacks reach this screen only between
		// resume and pause.
		LYCore.Recorder.registerListener(recordListener);
		boolean isRecording = LYCore.Recorder.isRecording();
		// Syncs the buttons with the recorder's current state and type before the toolbar checks
		// below.
		mainThreadRefresh(isRecording, LYCore.Recorder.getType());
		super.onResume();

		// When nothing is recording, leftover floating toolbars are hidden and the live flag is
		// cleared.
		if (isRecording == false) {
			isLiveing = false;
			if (recorderToolBar != null && recorderToolBar.isShown()) {
				recorderToolBar.hideFloatView();
			}
			if (liveToolBar != null && liveToolBar.isShown()) {
				liveToolBar.hideFloatView();
			}
		}
		// A shown live toolbar counts as an active broadcast, so both rotation start buttons are
		// greyed out and disabled.
		if (liveToolBar != null && liveToolBar.isShown()) { // 直播中
			verticalBtn.setClickable(false);
			horizontalBtn.setClickable(false);
			verticalBtn.setEnabled(false);
			horizontalBtn.setEnabled(false);
			verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
			horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
		} else {
			verticalBtn.setClickable(true);
			horizontalBtn.setClickable(true);
			verticalBtn.setEnabled(true);
			horizontalBtn.setEnabled(true);
			liveBt.setEnabled(true);
			liveBt.setClickable(true);
			verticalBtn.setBackgroundResource(R.drawable.rec_btn);
			horizontalBtn.setBackgroundResource(R.drawable.rec_btn);
		}
		// A shown recorder toolbar counts as an active recording, so the live button is disabled.
		// The else branch only resets the live button's background.
		if (recorderToolBar != null && recorderToolBar.isShown()) { // 录制中
			liveBt.setBackgroundResource(R.drawable.no_click_bt);
			liveBt.setEnabled(false);
			liveBt.setClickable(false);
		} else {
			liveBt.setBackgroundResource(R.drawable.rec_btn);
		}

		// Users for whom checkIsLivingUser is false never see the live button.
		if (!mController.checkIsLivingUser()) {
			liveBt.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks may arrive off the main thread, so every UI change goes through runOnUiThread,
	 * directly or through refreshUI.
	 */
	private LYCore.Recorder.RecorderListener recordListener = new LYCore.Recorder.RecorderListener() {
		@Override
		public void onRecordingWarning(int waringCorde, String msg) {
			LogUtils.d("onRecordingWarning");
		}

		@Override
		public void onRecordingTime(int time) {
			LogUtils.d("-----onRecordingTime");
			isLiveing = true;
			refreshUI(true);
		}

		@Override
		public void onRecordingStopped() {
			LogUtils.d("-----onRecordingStopped");
			isLiveing = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshUI(false);
					// For type 1, which the code handles as a live broadcast, the user gets a
					// toast and the live toolbar is hidden. Any other type finished a recording,
					// so a dialog offers the video list.
					if (LYCore.Recorder.getType() == 1) {
						ToastUtil.showToast(
								mContext,
								getResources().getString(R.string.broadcast),
								1);
						liveToolBar.hideFloatView();
					} else {
						showShareDialog();
					}
				}
			});
		}

		@Override
		public void onRecordingStarted() {
			LogUtils.d("-----onRecordingStarted");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshUI(true);
				}
			});
		}

		@Override
		public void onRecordingPrepared() {
		}

		@Override
		public void onRecordingFailed(int errCode, String msg) {
			LogUtils.d("onRecordingFailed");
			isLiveing = false;
			refreshUI(false);
		}
	};

	/**
	 * Reads the recorder type when the callback fires, before posting, and hands it to
	 * mainThreadRefresh with the state.
	 */
	private void refreshUI(boolean isRecording) {
		final int type = LYCore.Recorder.getType();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainThreadRefresh(isRecording, type);
			}
		});
	}

	/**
	 * UI主线程刷新界面
	 * 
	 * @param isRecording
	 */
	private void mainThreadRefresh(boolean isRecording, int type) {
		// Idle state: both rotation buttons are restored, stop is hidden, the live button follows
		// checkIsLivingUser, and both floating toolbars are hidden.
		if (!isRecording) {
			horizontalBtn.setVisibility(View.VISIBLE);
			verticalBtn.setVisibility(View.VISIBLE);
			verticalBtn.setEnabled(true);
			horizontalBtn.setEnabled(true);
			verticalBtn.setClickable(true);
			horizontalBtn.setClickable(true);
			stopBtn.setVisibility(View.GONE);
			verticalBtn.setBackgroundResource(R.drawable.rec_btn);
			horizontalBtn.setBackgroundResource(R.drawable.rec_btn);
			if (!mController.checkIsLivingUser()) {
				liveBt.setVisibility(View.GONE);
			} else {
				liveBt.setVisibility(View.VISIBLE);
				liveBt.setBackgroundResource(R.drawable.rec_btn);
				liveBt.setEnabled(true);
				liveBt.setClickable(true);
			}
			((View) horizontalBtn.getParent()).invalidate();
			liveToolBar.hideFloatView();
			recorderToolBar.hideFloatView();
		} else {
			// Type 0 (recording) swaps the two start buttons for the stop button and disables
			// live.
			if (type == 0) {
				horizontalBtn.setVisibility(View.GONE);
				verticalBtn.setVisibility(View.GONE);
				stopBtn.setVisibility(View.VISIBLE);
				stopBtn.setText(getResources()
						.getString(R.string.stop_rec_str));
				liveBt.setBackgroundResource(R.drawable.no_click_bt);
				liveBt.setEnabled(false);
				liveBt.setClickable(false);
				((View) stopBtn.getParent()).invalidate();
			}
			// Type 1 leaves the start buttons visible but disabled; isRecording is always true in
			// this branch.
			if (type == 1 && isRecording) { // 正在直播，不让进行录制操作。
				verticalBtn.setClickable(false);
				horizontalBtn.setClickable(false);
				verticalBtn.setEnabled(false);
				horizontalBtn.setEnabled(false);
				verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
				horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
			}
		}
	}

	@Override
	protected void onPause() {
		LogUtils.d("-----onPause()");
		LYCore.Recorder.unRegisterListener(recordListener);
		// On each pause, stores the foreground task's top activity under the preference key
		// "current_top_task".
		PreferencesUtils.putString(mContext, "current_top_task",
				getTopActivity());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtils.d("-----onDestroy()");
		super.onDestroy();
	}

	public String getTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getRunningTasks(1) asks for at most one task, the foreground one. Its top activity's
		// ComponentName is returned as a string, or null when the list is null.
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null)
			return (runningTaskInfos.get(0).topActivity).toString();
		else
			return null;
	}

	@Override
	public void onClick(View v) {
		// Both rotation buttons share the start path, and root is checked again on every click.
		if (v == horizontalBtn
				|| v == verticalBtn) {
			boolean isSu = ShellUtils.checkRootPermission();
			if (!isSu) {
				CommentDialog commentDialog = new CommentDialog();
				commentDialog.createAlertDialog(
						RecActivity.this,
						getResources().getString(R.string.get_root),
						getResources().getString(R.string.need_root)).show();
				return;
			}

			LogUtils.d("--------onclick call");
			if (v == verticalBtn) {
				MobclickAgent.onEvent(mContext, "click_rec_vertial");
			} else if (v == horizontalBtn) {
				MobclickAgent.onEvent(mContext, "click_rec_horizontal");
			}
			// Disabling both buttons blocks a second start; onResume and mainThreadRefresh enable
			// them again.
			verticalBtn.setClickable(false);
			horizontalBtn.setClickable(false);
			verticalBtn.setEnabled(false);
			horizontalBtn.setEnabled(false);

			RecordConfig config = RecordConfig.getConfig(this);
			// The rotation string from getRotate is parsed and saved before recording begins.
			config.rotate = Integer.parseInt(getRotate(v));
			config.saveConfig(this);
			LYCore.Recorder.registerListener(recordListener);
			// 1S延迟开始
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					recorderToolBar.showFloatView();
				}
			}, 1000);

		} else if (v == stopBtn) {
			// Stops only if the recorder reports it is active; onRecordingStopped then updates the
			// screen.
			if (LYCore.Recorder.isRecording()) {
				LYCore.Recorder.stopRecording();
			}
		} else if (v == openRootBtn) {
			MobclickAgent.onEvent(mContext, "click_open_root");
			RootToolsActivity.active(this);
		} else if (v == videoListBtn) {
			MobclickAgent.onEvent(mContext, "click_rec_video_list");
			Intent intent = new Intent(RecActivity.this,
					RecordVideoListActivity.class);
			RecActivity.this.startActivity(intent);

		} else if (v == liveBt) {
			// The live flow needs checkLogin to pass and root access, then opens LiveInfoActivity
			// with the current live flag.
			if (checkLogin()) {
				if (!ShellUtils.checkRootPermission()) {
					CommentDialog commentDialog = new CommentDialog();
					commentDialog.createAlertDialog(
							RecActivity.this,
							getResources().getString(R.string.get_root),
							getResources().getString(R.string.need_root)).show();
					return;
				} else {
					LiveInfoActivity.active(mContext, isLiveing);
				}
			}
		} else if (v == header_right_send_tv) {
			RecSettingActivity.active(mContext);
		}
	}

	private void showShareDialog() {
		// Builds a cancelable dialog whose body is a centered TextView with the success message.
		// Confirming opens RecordVideoListActivity, and the dialog is shown under the tag
		// "tipsDialog".
		CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(RecActivity.this);
		builder.setCancelable(true);
		builder.setConfirmStr(getResources().getString(R.string.now_go_share));
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.update_now_text));
		view.setText(getResources().getString(R.string.recording_success));
		builder.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecActivity.this,
						RecordVideoListActivity.class);
				RecActivity.this.startActivity(intent);
			}

		});
		builder.setContentView(view);
		CommonDialogFragment dialog = builder.create();
		dialog.show(getFragmentManager(), "tipsDialog");
	}

	/**
	 * 获取旋转参数。
	 */
	private String getRotate(View view) {
		RecordConfig config = RecordConfig.getConfig(this);
		// Reads the ro.sf.hwrotation system property, defaulting to "0", and maps it with the
		// pressed button to a rotation. Example: property "180", recMethod other than "gpu",
		// horizontal button gives "90".
		String properties = SystemPropertiesUtils.getProperties(
				"ro.sf.hwrotation", "0");
		String rotate = properties;
		// With property "0", horizontal maps to "270" and vertical to "0".
		if ("0".equals(properties)) {
			System.out.println("rotate == 0");
			if (view == horizontalBtn) {
				rotate = "270";
			} else if (view == verticalBtn) {
				rotate = "0";
			}
		} else if ("180".equals(properties)) {
			// With property "180", the "gpu" method uses the same mapping as "0"; other methods
			// use "90" for horizontal and "180" for vertical. Any other property value is returned
			// as is.
			if ("gpu".equals(config.recMethod)) {
				if (view == horizontalBtn) {
					rotate = "270";
				} else if (view == verticalBtn) {
					rotate = "0";
				}
			} else {
				if (view == horizontalBtn) {
					rotate = "90";
				} else if (view == verticalBtn) {
					rotate = "180";
				}
			}
		}
		return rotate;
	}
}
