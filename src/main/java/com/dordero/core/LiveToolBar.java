package com.dordero.core;

import android.content.Context;

import com.caldelix.dajia.Controller;

/** The floating controls of a live session for the signed-in anchor: start, time, stop. */
public class LiveToolBar extends FloatToolBar {
	private static LiveToolBar instance;

	private LiveToolBar(Context context) {
		super(context);
	}

	public static synchronized LiveToolBar getInstance(Context context) {
		if (instance == null) {
			instance = new LiveToolBar(context);
		}
		return instance;
	}

	/** Back to "not live yet" for a new session. */
	public void reSetUiState() {
		setUiState(false, 0);
	}

	@Override
	protected void startSession() {
		LYCore.Recorder.startLiveRecording(Controller.getInstance(mContext).getAnchorId());
	}

	@Override
	protected String startText() {
		return "开始直播";
	}

	@Override
	protected String stopText() {
		return "结束直播";
	}

	@Override
	public void hideFloatView() {
		CameraToolBar.getInstance(mContext).hideCameraView();
		super.hideFloatView();
	}
}
