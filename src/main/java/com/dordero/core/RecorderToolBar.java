/*
 * Singleton floating bar for screen recordings. Its button starts a recording through
 * LYCore.Recorder and is labelled "start recording" or "stop recording".
 */
package com.dordero.core;

import android.content.Context;

/** The floating controls of a screen recording: start, time, stop. */
public class RecorderToolBar extends FloatToolBar {
	private static RecorderToolBar instance;

	private RecorderToolBar(Context context) {
		super(context);
	}

	public static synchronized RecorderToolBar getInstance(Context context) {
		if (instance == null) {
			instance = new RecorderToolBar(context);
		}
		return instance;
	}

	@Override
	protected void startSession() {
		// The result is not checked; the bar changes only when the recorder's started callback
		// arrives.
		LYCore.Recorder.startRecording();
	}

	@Override
	protected String startText() {
		return "开始录制";
	}

	@Override
	protected String stopText() {
		return "停止录制";
	}
}
