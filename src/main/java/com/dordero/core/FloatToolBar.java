/*
 * Base class of the floating start/stop bars. It builds a small horizontal view of a time label
 * and a button, attaches it as an overlay window, and listens to the recorder while it is
 * attached. Subclasses only choose how a session starts and what the button says. Recorder
 * callbacks refresh the label and the button text. A stop or a failure removes the bar and
 * unregisters it. A click stops a running session or asks the subclass to start one.
 */
package com.dordero.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.ToastUtil;

/**
 * A bar floating over other apps with the session time and one start/stop button; it follows the
 * recorder while shown.
 */
public abstract class FloatToolBar implements LYCore.Recorder.RecorderListener, View.OnClickListener {
	/**
	 * Application context, also used by the subclasses to reach other singletons.
	 */
	protected final Context mContext;
	private final WindowManager mWindowManager;
	private final LinearLayout mView;
	private final TextView mTimeText;
	private final Button mButton;
	/**
	 * Tracks whether the view is attached, so show and hide can each be called repeatedly without
	 * adding or removing the view twice.
	 */
	private boolean mShown;

	protected FloatToolBar(Context context) {
		mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// 6 dp converted to pixels, for example 12 px at density 2.0.
		int pad = AndroidUtils.dip2px(mContext, 6);
		mView = new LinearLayout(mContext);
		mView.setGravity(Gravity.CENTER_VERTICAL);
		// ARGB colour: black with alpha 0xAA, about two-thirds opaque.
		mView.setBackgroundColor(0xAA000000);
		mView.setPadding(pad, pad, pad, pad);
		mTimeText = new TextView(mContext);
		mTimeText.setTextColor(Color.WHITE);
		mTimeText.setPadding(pad, 0, pad, 0);
		mButton = new Button(mContext);
		mButton.setOnClickListener(this);
		mView.addView(mTimeText);
		mView.addView(mButton);
	}

	/**
	 * Shared with CameraToolBar. From API 26 the application-overlay window type is used, and the
	 * phone type before that. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
	 */
	static WindowManager.LayoutParams floatParams(int width, int height, int gravity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = gravity;
		// The window sits 100 px below the edge chosen by the gravity.
		params.y = 100;
		return params;
	}

	public boolean isShown() {
		return mShown;
	}

	public void showFloatView() {
		if (mShown) {
			return;
		}
		// The time shows 0 when the bar appears, because the elapsed seconds are only known from
		// the next tick.
		setUiState(LYCore.Recorder.isRecording(), 0);
		LYCore.Recorder.registerListener(this);
		mWindowManager.addView(mView, floatParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		mShown = true;
	}

	public void hideFloatView() {
		if (!mShown) {
			return;
		}
		// Unregistering first keeps recorder callbacks from updating a detached view.
		LYCore.Recorder.unRegisterListener(this);
		mWindowManager.removeView(mView);
		mShown = false;
	}

	protected void setUiState(boolean running, int seconds) {
		// For example, 125 seconds shows "02:05". Minutes are not wrapped into hours, so 3725
		// seconds shows "62:05".
		mTimeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		mButton.setText(running ? stopText() : startText());
	}

	@Override
	public void onClick(View v) {
		if (LYCore.Recorder.isRecording()) {
			LYCore.Recorder.stopRecording();
		} else {
			startSession();
		}
	}

	/**
	 * Called by onClick when the recorder reports that nothing is recording.
	 */
	protected abstract void startSession();

	protected abstract String startText();

	protected abstract String stopText();

	@Override
	public void onRecordingPrepared() {
	}

	@Override
	public void onRecordingStarted() {
		setUiState(true, 0);
	}

	@Override
	public void onRecordingTime(int seconds) {
		setUiState(true, seconds);
	}

	@Override
	public void onRecordingWarning(int code, String msg) {
	}

	@Override
	public void onRecordingStopped() {
		// The end of a session detaches the bar, so showFloatView must be called again for the
		// next one.
		hideFloatView();
	}

	@Override
	public void onRecordingFailed(int code, String msg) {
		// The failure message is shown to the user before the bar is removed.
		ToastUtil.showToast(mContext, msg, 0);
		hideFloatView();
	}
}
