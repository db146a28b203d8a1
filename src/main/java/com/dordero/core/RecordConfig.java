/*
 * Reads and writes the recording settings as one object in private SharedPreferences. getConfig
 * builds a fresh snapshot, using defaults for any key never saved. saveConfig writes every field
 * back, so edits to a snapshot take effect only after it is called.
 */
package com.dordero.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/** Recording settings, kept in the "record_config" preferences. */
public class RecordConfig {
	/**
	 * Evaluated once when the class loads. It is public and non-final, so it can be changed at
	 * runtime, and LYCore.getDefaultDir builds on it.
	 */
	public static String DEFAULT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
	private static final String PREFS = "record_config";

	/** 0, 90, 180 or 270 */
	public int rotate;
	/** "gpu" or "mem" */
	public String recMethod;
	/** fd, sd, hd or uhd */
	public String videoQuality;
	public String liveQuality;
	/** 0 = adaptive */
	public int bitRate;
	public boolean colorInverse;
	public boolean audioEnable;
	public int minRecordingSeconds;
	public int maxRecordingSeconds;

	/**
	 * Defaults: no rotation, "gpu", "sd" for both qualities, adaptive bit rate, no colour
	 * inversion, audio on, a 10 s minimum and a 1800 s (30 min) maximum.
	 */
	public static RecordConfig getConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		RecordConfig config = new RecordConfig();
		config.rotate = sp.getInt("rotate", 0);
		config.recMethod = sp.getString("recMethod", "gpu");
		config.videoQuality = sp.getString("videoQuality", "sd");
		config.liveQuality = sp.getString("liveQuality", "sd");
		config.bitRate = sp.getInt("bitRate", 0);
		config.colorInverse = sp.getBoolean("colorInverse", false);
		config.audioEnable = sp.getBoolean("audioEnable", true);
		config.minRecordingSeconds = sp.getInt("minRecordingSeconds", 10);
		config.maxRecordingSeconds = sp.getInt("maxRecordingSeconds", 1800);
		return config;
	}

	public void saveConfig(Context context) {
		// commit writes synchronously, so the next getConfig sees the change. A null string field
		// passed to putString removes its key, so that setting reads back as its default.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("rotate", rotate)
				.putString("recMethod", recMethod)
				.putString("videoQuality", videoQuality)
				.putString("liveQuality", liveQuality)
				.putInt("bitRate", bitRate)
				.putBoolean("colorInverse", colorInverse)
				.putBoolean("audioEnable", audioEnable)
				.putInt("minRecordingSeconds", minRecordingSeconds)
				.putInt("maxRecordingSeconds", maxRecordingSeconds)
				.commit();
	}
}
