/*
 * Runs one screen capture at a time, either a recording saved to a file (type 0) or a live session
 * (type 1), and builds the engine's settings from the saved RecordConfig. start() sets mCapture
 * and stopRecording() clears it, so a non-null mCapture means a session is open, whether running
 * or paused. A main-thread Runnable counts the elapsed seconds and reports each one through
 * onRecordingTime. It ends a recording at the inherited maxRecordTime. Pausing removes the tick
 * and resuming posts it again. Stopping a recording shorter than the inherited minRecordTime
 * deletes its file and reports failure code 8.
 */
package com.dordero.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.dordero.core.capture.ScreenCapture;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The recorder of the "app" platform: drives the screen-capture engine with the saved RecordConfig
 * and reports through the RecordManager callbacks, ticking once a second on the main thread.
 */
public class AppRecordManager extends RecordManager {
	/**
	 * Bound to the main looper, so each tick and every callback it fires run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null from a successful start until stop. A paused session is included, which is why a
	 * second start is refused.
	 */
	private ScreenCapture mCapture;
	private boolean mPaused;
	/**
	 * 0 for a recording, 1 for a live session. stopRecording does not reset it, so getType still
	 * reports the last session after it ends.
	 */
	private int mType;
	/**
	 * Seconds counted by mTick since the start. The time spent paused is excluded because no tick
	 * is pending then. The count is passed to the engine on stop.
	 */
	private int mSeconds;

	/**
	 * Reposts itself every second. For example, with maxRecordTime 1800 the 1800th run of a
	 * recording calls stopRecording instead of posting again.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mSeconds++;
			onRecordingTime(mSeconds);
			// Only a recording has a maximum length, a live session runs until it is stopped.
			if (mType == 0 && mSeconds >= maxRecordTime) {
				stopRecording();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public AppRecordManager(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		// Creates the recording folder and any missing parents. The result of mkdirs is ignored,
		// so a folder that already exists is fine.
		new File(LYCore.getDefaultDir()).mkdirs();
	}

	@Override
	public boolean startRecording(String videoSavePath) {
		// Any open session, paused ones included, blocks a new start.
		if (mCapture != null) {
			return false;
		}
		// Fires before the base-class check, so listeners get "prepared" even when that check then
		// refuses the start.
		onRecordingPrepared();
		if (!super.startRecording(videoSavePath)) {
			return false;
		}
		// The settings are read again on every start, so a saved change applies to the next
		// session.
		RecordConfig config = RecordConfig.getConfig(mContext);
		// A recording uses videoQuality and passes no anchor id.
		return start(0, videoSavePath, config.videoQuality, config, null);
	}

	@Override
	public boolean startLiveRecording(int anchorId) {
		if (mCapture != null) {
			return false;
		}
		onRecordingPrepared();
		if (!super.startLiveRecording(anchorId)) {
			return false;
		}
		RecordConfig config = RecordConfig.getConfig(mContext);
		// A live session passes no file path and uses liveQuality together with the anchor id.
		return start(1, null, config.liveQuality, config, anchorId);
	}

	/**
	 * The frame rate is fixed at 25 whatever the config says. Absent values, such as the path of a
	 * live session or the anchor id of a recording, go into the map as null entries.
	 */
	private boolean start(int type, String videoPath, String quality, RecordConfig config, Integer anchorId) {
		Map<String, Object> conf = new HashMap<String, Object>();
		conf.put(KEY_VIDEO_PATH, videoPath);
		conf.put(KEY_VIDEO_QUALITY, quality);
		conf.put(KEY_BIT_RATE, config.bitRate);
		conf.put(KEY_FRAME_RATE, 25);
		conf.put(KEY_AUDIO_ENABLE, config.audioEnable);
		conf.put("rotate", config.rotate);
		conf.put("recMethod", config.recMethod);
		conf.put("colorInverse", config.colorInverse);
		conf.put("anchorId", anchorId);
		ScreenCapture capture = new ScreenCapture(conf);
		try {
			capture.start();
		} catch (IOException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			// None of the state fields have been set yet, so mCapture stays null and a later start
			// can be tried again.
			clearFile();
			onRecordingFailed(0, "START_FAILED [" + e.getMessage() + "]");
			return false;
		}
		// State is set only after the engine has started, so a failed start leaves the manager
		// idle.
		mCapture = capture;
		mType = type;
		mSeconds = 0;
		mPaused = false;
		onRecordingStarted();
		// The first tick comes one second later, so onRecordingTime first reports 1.
		mHandler.postDelayed(mTick, 1000);
		return true;
	}

	@Override
	public boolean pauseRecording() {
		// isRecording is false while paused, so pausing twice returns false the second time.
		if (!isRecording() || !super.pauseRecording()) {
			return false;
		}
		// Removing the pending tick freezes mSeconds during the pause.
		mHandler.removeCallbacks(mTick);
		mPaused = true;
		return true;
	}

	@Override
	public boolean resumeRecording() {
		// Only a session paused through pauseRecording can resume.
		if (!mPaused || !super.resumeRecording()) {
			return false;
		}
		mPaused = false;
		// A full second is waited again after resuming, so the fraction of a second that ran
		// before the pause is not counted.
		mHandler.postDelayed(mTick, 1000);
		return true;
	}

	@Override
	public boolean stopRecording() {
		if (mCapture == null) {
			return false;
		}
		// The tick is removed and mCapture cleared before the engine stops. A failing stop
		// therefore still leaves the manager free for a new session, and release does not stop it
		// a second time.
		mHandler.removeCallbacks(mTick);
		ScreenCapture capture = mCapture;
		mCapture = null;
		mPaused = false;
		// A recording shorter than the minimum is dropped.
		if (mType == 0 && mSeconds < minRecordTime) {
			try {
				// The engine is stopped before clearFile, so the capture ends before its file is
				// deleted. A stop error is only logged here because the file is dropped anyway.
				capture.stop(mSeconds);
			} catch (IOException e) {
				LogUtils.e(LogUtils.getStackTraceString(e));
			}
			clearFile();
			// For example, with minRecordTime 10 and a stop after 7 ticks, the message is
			// "RECORDING_TIME_TOO_SHORT [10s]". Live sessions skip this check.
			onRecordingFailed(8, "RECORDING_TIME_TOO_SHORT [" + minRecordTime + "s]");
			return false;
		}
		try {
			capture.stop(mSeconds);
		} catch (IOException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
			clearFile();
			onRecordingFailed(0, "STOP_FAILED [" + e.getMessage() + "]");
			return false;
		}
		// Listeners hear "stopped" before the base class finishes, and the base class's result
		// becomes this method's result.
		onRecordingStopped();
		return super.stopRecording();
	}

	@Override
	public int getType() {
		return mType;
	}

	/** uhd needs a screen of at least 1080 pixels on its short side. */
	@Override
	public boolean isHDSupported() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// For example, a 1080x2340 screen passes with a short side of 1080, while a 720x1280
		// screen fails.
		return Math.min(dm.widthPixels, dm.heightPixels) >= 1080;
	}

	@Override
	public boolean isPaused() {
		return mPaused;
	}

	@Override
	public boolean isRecording() {
		// A paused session reports false here; isPaused is what tells it apart from having no
		// session.
		return mCapture != null && !mPaused;
	}

	@Override
	public int isSupported() {
		return ScreenCapture.isSupported();
	}

	@Override
	public void release() {
		// Any open session, paused included, goes through the normal stop, so its file is kept or
		// dropped by the usual length rules.
		if (mCapture != null) {
			stopRecording();
		}
	}
}
