/*
 * Lets a signed-in streamer edit the room title, description, category and one of two screen
 * buttons, then sends these to the server and hands off to floating toolbars. onCreate registers a
 * Controller result callback and loads the anchor house. The load result fills the fields and
 * stores anchorId, vid and mGameId; any load failure closes the screen. Pressing liveBt validates
 * the fields, builds an AnchorHouse and calls updateAnchorHouse; on success the chosen rotation is
 * saved into RecordConfig, the home screen opens and the toolbars appear after a delay. A recorder
 * listener, registered only while resumed, swaps the start and stop buttons and shows elapsed
 * time.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.AnchorHouseResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.AnchorHouse;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.SystemPropertiesUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.gameshow.camera.utils.PreferencesCameraUtils;
import com.dordero.core.CameraToolBar;
import com.dordero.core.LYCore;
import com.dordero.core.LiveToolBar;
import com.dordero.core.RecordConfig;

/**
 * 直播房间设置界面
 */
public class LiveInfoActivity extends BaseActivity  implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Extra key for the boolean that onCreate reads into liveState.
	 */
	private static final String EXTRA_IS_LIVING = "isLiveing";
	public static int NET_ERROR_CODE = 0;
	/**
	 * Request code passed when opening SelectGameActivity from choose_play.
	 */
	public static final int LIVE_INFO_REQUEST_CODE = 0;

	private ImageView leftImageView;
	private EditText fangjian_edit, zhibo_edit, choose_play;
	private ImageButton shuping_bt, hengping_bt;
	private Button zhibo_start, stopLiveBtn;
	/**
	 * Last button passed to check(); getRotate compares it by identity against hengping_bt and
	 * shuping_bt.
	 */
	private View view;
	private LiveToolBar toolBar;
	private CameraToolBar mCameraToolBar;
	private RecordConfig mRecordConfig;
	private Controller mController;
	private boolean liveState = false;
	private User user;
	private int anchorId, mGameId, vid;
	private String gameName;

	/**
	 * Selection flags: index 0 belongs to shuping_bt, index 1 to hengping_bt, and check() sets
	 * exactly one of them to 1.
	 */
	private int[] ori_state;

	/**
	 * Launches this screen with the live flag stored under EXTRA_IS_LIVING.
	 */
	public static void active(Context context, boolean isLiveing) {
		Intent intent = new Intent(context, LiveInfoActivity.class);
		intent.putExtra(EXTRA_IS_LIVING, isLiveing);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo);
		liveState = getIntent().getBooleanExtra(EXTRA_IS_LIVING, false);
		toolBar = LiveToolBar.getInstance(this);
		mRecordConfig = RecordConfig.getConfig(this);
		mController = Controller.getInstance(mContext);
		mCameraToolBar = CameraToolBar.getInstance(mContext);
		// Registered before initData because the load it starts reports back through wrappee;
		// onDestroy removes it.
		mController.addResultCallback(wrappee);
		// init must run first, since the load callback writes into the views it looks up.
		init();
		initData();
	}

	private void init() {
		setBarTitle(R.string.live_info);
		setLeftTitleOnClick();
		leftImageView = (ImageView)findViewById(R.id.header_left_img);

		fangjian_edit = (EditText)findViewById(R.id.fangjian_title_edit);
		zhibo_edit = (EditText)findViewById(R.id.zhibo_title_edit);
		choose_play = (EditText)findViewById(R.id.choose_play_edit);
		shuping_bt = (ImageButton)findViewById(R.id.shuping_bt);
		hengping_bt = (ImageButton)findViewById(R.id.hengping_bt);
		zhibo_start = (Button)findViewById(R.id.liveBt);
		stopLiveBtn = (Button) findViewById(R.id.stop_liveBt);
		// Starts with hengping_bt selected, matching the check() call below.
		ori_state = new int[2];
		ori_state[1] = 1;

		shuping_bt.setOnClickListener(this);
		hengping_bt.setOnClickListener(this);
		zhibo_start.setOnClickListener(this);
		stopLiveBtn.setOnClickListener(this);
		choose_play.setOnClickListener(this);
		zhibo_edit.setOnTouchListener(this);

		check(R.id.hengping_bt);

		// Caps the title at 16 characters by restoring the last accepted text: typing a 17th
		// character calls setText with the previous 16-character string, which re-enters
		// onTextChanged and is stored again. default_title starts null, so text longer than 16
		// arriving in one change sets null, which an EditText shows as empty.
		fangjian_edit.addTextChangedListener(new TextWatcher() {
			private String default_title;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 16) {
					fangjian_edit.setText(default_title);
					ToastUtil.showToast(mContext, R.string.live_name_tip, 1);
				} else if (s.length() <= 16) {
					default_title = s.toString();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});
	}

	private void initData() {
		user = mController.getUser();
		// Without a logged-in user the screen closes; otherwise the wait dialog stays up until
		// onLoadAnchorHouse hides it.
		if(user != null) {
			showWaitDialog();
			mController.loadAnchorHouse(Controller.getInstance(this).getAnchorId());
		} else {
			//之前未登录！
			finish();
		}
	}

	/**
	 * Routes all view changes through runOnUiThread and the time through mTimeHandler, so these
	 * callbacks can arrive on any thread.
	 */
	private LYCore.Recorder.RecorderListener recordListener = new LYCore.Recorder.RecorderListener() {

		private int time;

		@Override
		public void onRecordingWarning(int warningCode, String warningMsg) {

		}

		@Override
		public void onRecordingTime(int time) {
			// Each tick also makes sure the stop button is the one showing.
			refreshUi(true);
			this.time = time;
			if (mTimeHandler != null) {
				Message msg = mTimeHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = time;
				mTimeHandler.sendMessage(msg);
			}
		}

		@Override
		public void onRecordingStopped() {
			ToastUtil.showToast(mContext, R.string.live_end, 1);
			refreshUi(false);
		}

		@Override
		public void onRecordingStarted() {
			refreshUi(true);
		}

		@Override
		public void onRecordingPrepared() {

		}

		@Override
		public void onRecordingFailed(int errorCode, String errorMsg) {
			refreshUi(false);
		}
	};

	/**
	 * Turns elapsed seconds into mm:ss on the stop button, e.g. 125 gives 02:05; minutes are not
	 * capped, so 3700 gives 61:40.
	 */
	private Handler mTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int time = msg.arg1;
				int min = time / 60;
				int sec = time % 60;
				String str_min = String.format("%02d", min);
				String str_sec = String.format("%02d", sec);
				String str_time = str_min + ":" + str_sec;
				stopLiveBtn.setText(str_time + "\n" + getString(R.string.stop_live));
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so only the visible screen gets recorder events;
		// the check below restores the stop button for a type 1 recording that started while
		// paused.
		LYCore.Recorder.registerListener(recordListener);
		if (LYCore.Recorder.isRecording()
				&& LYCore.Recorder.getType() == 1) {
			// 正在直播
			zhibo_start.setVisibility(View.GONE);
			stopLiveBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LYCore.Recorder.unRegisterListener(recordListener);
	}

	/**
	 * Exactly one of liveBt and stop_liveBt is visible after this runs.
	 */
	private void refreshUi(final boolean isRecording) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isRecording) {
					zhibo_start.setVisibility(View.GONE);
					stopLiveBtn.setVisibility(View.VISIBLE);
				} else {
					zhibo_start.setVisibility(View.VISIBLE);
					stopLiveBtn.setVisibility(View.GONE);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.liveBt:
			checkStyle();
			break;

		// The choose_play field acts as a button; the picked game returns in onActivityResult.
		case R.id.choose_play_edit:
			startActivityForResult(new Intent(mContext, SelectGameActivity.class), LIVE_INFO_REQUEST_CODE);
			break;

		case R.id.hengping_bt:
			check(R.id.hengping_bt);
			break;

		case R.id.shuping_bt:
			check(R.id.shuping_bt);
			break;

		case R.id.stop_liveBt:
			// Stops only a type 1 recording; onRecordingStopped then brings back the start button.
			if (LYCore.Recorder.isRecording() && LYCore.Recorder.getType() == 1) {
				LYCore.Recorder.stopRecording();
			}
			break;
		}

	}

	/**
	 * Sends the stored ids with the trimmed title and description. getRotate yields 0 or 180 for
	 * one choice and 90 or 270 for the other, mapped to 80 or 3; e.g. hwrotation 0 with
	 * hengping_bt gives 270, so 3 is sent.
	 */
	private void settingToolBar() {
		showWaitDialog();
		AnchorHouse anchorHouse = new AnchorHouse();
		anchorHouse.setAnchor_id(anchorId);
		anchorHouse.setCid(mGameId);
		anchorHouse.setVid(vid);
		anchorHouse.setName(fangjian_edit.getText().toString().trim());
		anchorHouse.setDescription(zhibo_edit.getText().toString().trim());
		int orientation = Integer.parseInt(getRotate(view));
		// 80: 竖屏, 3: 横屏
		anchorHouse.setOrientation(orientation == 0
				|| orientation == 180 ?
				80 : 3);
		mController.updateAnchorHouse(anchorHouse);
	}

	/**
	 * An empty title or no picked category shows a toast and sends nothing.
	 */
	private void checkStyle() {
		String check_fangjian_edit = fangjian_edit.getText().toString();
		Log.e("tag", "1");
		if (check_fangjian_edit.length() <= 0) {
			ToastUtil.showToast(mContext, R.string.live_name_isempty_tip, 1);
		} else if(mGameId <= 0) {
			ToastUtil.showToast(mContext, R.string.choose_category, 1);
		} else {
			settingToolBar();
		}
	}

	/**
	 * Resets both backgrounds, records the pressed button in view for getRotate, then applies the
	 * choose or normal image for each flag.
	 */
	private void check(int bt) {
		shuping_bt.setBackgroundResource(R.drawable.shuping_normal);
		hengping_bt.setBackgroundResource(R.drawable.hengping_choose);
		view = findViewById(bt);
		if (bt == R.id.shuping_bt) {
			ori_state[0] = 1;
			ori_state[1] = 0;
		} else if (bt == R.id.hengping_bt) {
			ori_state[0] = 0;
			ori_state[1] = 1;
		}
		if (ori_state[0] == 0) {
			shuping_bt.setBackgroundResource(R.drawable.shuping_normal);
		} else if (ori_state[0] == 1) {
			shuping_bt.setBackgroundResource(R.drawable.shuping_choose);
		}
		if (ori_state[1] == 0) {
			hengping_bt.setBackgroundResource(R.drawable.hengping_normal);
		} else if (ori_state[1] == 1) {
			hengping_bt.setBackgroundResource(R.drawable.hengping_choose);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the callback added in onCreate so the Controller stops calling into this finished
		// screen.
		mController.removeResultCallback(wrappee);
	}

	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onLoadAnchorHouse(AnchorHouseResult result) {
			hideWaitDialog();
			if(result.isSuccess()) {
				AnchorHouse anchorHouse = result.getAnchorHouse();
				anchorId = anchorHouse.getAnchor_id();
				vid = anchorHouse.getVid();
				mGameId = anchorHouse.getCid();
				gameName = anchorHouse.getCat_name();
				String hourseName = anchorHouse.getName();
				CharSequence roomDesc = anchorHouse.getDescription();
				// A null name falls back to the user's nick plus live_title; user is non-null here
				// because initData loads only when a user exists.
				fangjian_edit.setText(hourseName == null ? user.getNick() + getString(R.string.live_title) : hourseName);
				zhibo_edit.setText(roomDesc == null ? getResources().getText(R.string.live_desc_default) : roomDesc);
				// Only 80 selects shuping_bt; any other stored value selects hengping_bt.
				if (anchorHouse.getOrientation() == 80) {
					check(R.id.shuping_bt);
				} else {
					check(R.id.hengping_bt);
				}
				choose_play.setText(gameName);
			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(mContext, R.string.code_99999, 0);
				finish();
			} else {
				//其他错误，退出
				ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
				finish();
			}
		}

		@Override
		public void onUpdateAnchorHouse(SimpleResult result) {
			hideWaitDialog();
			if(result.isSuccess()) {
				// Saves the rotation derived from the same button that chose the orientation sent
				// to the server.
				mRecordConfig.rotate = Integer.parseInt(getRotate(view));
				mRecordConfig.saveConfig(LiveInfoActivity.this);
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				finish();
				// After 1000 ms, once home is showing, shows the floating toolbar and a 300 by 300
				// camera view if "default" (true when unset) or "isFront" is true, otherwise hides
				// it.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						toolBar.showFloatView();
						toolBar.reSetUiState();
						if (PreferencesCameraUtils.getBoolean(mContext, "default", true) ||
								PreferencesCameraUtils.getBoolean(mContext, "isFront")) {
							mCameraToolBar.showCameraView(300, 300);
						} else {
							mCameraToolBar.hideCameraView();
						}
					} }, 1000);
			} else if (result.isNetworkErr()) {
				// On update failure the screen stays open so the user can try again.
				ToastUtil.showToast(mContext, R.string.code_99999, 0);
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext), 0);
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && intent != null) {
			gameName = intent.getStringExtra("name");
			mGameId = intent.getIntExtra("id", 0);
			choose_play.setText(gameName);
		}
	}

	/**
	 * Reads ro.sf.hwrotation, defaulting to "0". With "0", hengping_bt gives 270 and shuping_bt 0;
	 * with "180" the same holds when recMethod is "gpu", else 90 and 180. Any other property
	 * value, e.g. "90", is returned unchanged whichever button is selected.
	 */
	private String getRotate(View view) {
		String rotate = SystemPropertiesUtils.getProperties("ro.sf.hwrotation",
				"0");
		if ("0".equals(rotate)) {
			System.out.println("rotate == 0");
			if (view == hengping_bt) {
				rotate = "270";
			} else if (view == shuping_bt) {
				rotate = "0";
			}
		} else if ("180".equals(rotate)) {
			if ("gpu"
					.equals(mRecordConfig.recMethod)) {
				if (view == hengping_bt) {
					rotate = "270";
				} else if (view == shuping_bt) {
					rotate = "0";
				}
			} else {
				if (view == hengping_bt) {
					rotate = "90";
				} else if (view == shuping_bt) {
					rotate = "180";
				}
			}
		}

		return rotate;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.zhibo_title_edit:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			default:
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;

		default:
			break;
		}
		return false;
	}

}
