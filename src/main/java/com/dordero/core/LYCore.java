/*
 * Static entry point to the recorder and uploader, holding the application context set by
 * appInitialize. The channel, app token and platform settings are written to preferences for other
 * classes to read. Recorder forwards each call to the RecordManager singleton for the stored
 * context. appInitialize has to run before Recorder, getDefaultDir or getShareManager are used,
 * since they depend on context and PACKAGE_NAME.
 */
package com.dordero.core;

import android.content.Context;

import com.dordero.core.utils.PreferencesUtils;

import java.io.File;

/**
 * Entry point of the recorder and uploader: app settings, the recorder (Recorder) and the uploader
 * (getShareManager).
 */
public class LYCore {
	/**
	 * Null until appInitialize runs.
	 */
	public static Context context;
	/**
	 * Appended to DEFAULT_PATH to form the recording folder. Before appInitialize it is null, and
	 * the concatenated path would end in "null".
	 */
	public static String PACKAGE_NAME;
	public static boolean USE_BAIDU_STAT = true;

	/** Kept for the common request parameters (HttpUtils) under "channel_id" / "channel_key". */
	public static void setChannel(Context context, String channelId, String channelKey) {
		PreferencesUtils.putString(context, "channel_id", channelId);
		PreferencesUtils.putString(context, "channel_key", channelKey);
	}

	/** Kept for the common request parameters (HttpUtils) under "app_id" / "app_secret". */
	public static void setAppToken(Context context, String appId, String appSecret) {
		PreferencesUtils.putString(context, "app_id", appId);
		PreferencesUtils.putString(context, "app_secret", appSecret);
	}

	/** "app", "cocos2dx" or "unity3d"; RecordManager and ShareManager read it. */
	public static void setPlatform(Context context, String platform) {
		PreferencesUtils.putString(context, "platform", platform);
	}

	public static void appInitialize(Context ctx) {
		// The application context is stored so the static field never holds on to an Activity.
		context = ctx.getApplicationContext();
		PACKAGE_NAME = ctx.getPackageName();
		// Runs after both fields are set, because a recorder's initialize may call getDefaultDir,
		// as AppRecordManager's does.
		RecordManager.getInstance(context).initialize();
	}

	/** The recording folder, where RecordManager.getLastRecordingFile looks. */
	public static String getDefaultDir() {
		// For example, the public Movies folder followed by a separator and the app's package
		// name.
		return RecordConfig.DEFAULT_PATH + File.separator + PACKAGE_NAME;
	}

	public static ShareManager getShareManager() {
		return ShareManager.getInstance(context);
	}

	public static class Recorder {

		/**
		 * AppRecordManager fires these in order: prepared, started, time once a second, then
		 * stopped or failed. A refused or failed start gives prepared and possibly failed, without
		 * started.
		 */
		public interface RecorderListener {
			void onRecordingPrepared();

			void onRecordingStarted();

			void onRecordingStopped();

			void onRecordingWarning(int code, String msg);

			void onRecordingFailed(int code, String msg);

			void onRecordingTime(int seconds);
		}

		/**
		 * Looked up on every call, so each helper reaches the same singleton for the stored
		 * context.
		 */
		private static RecordManager manager() {
			return RecordManager.getInstance(context);
		}

		public static void registerListener(RecorderListener listener) {
			manager().registerListener(listener);
		}

		public static void unRegisterListener(RecorderListener listener) {
			manager().unRegisterListener(listener);
		}

		/**
		 * The no-argument form leaves the choice of file path to the manager.
		 */
		public static boolean startRecording() {
			return manager().startRecording();
		}

		public static boolean startLiveRecording(int anchorId) {
			return manager().startLiveRecording(anchorId);
		}

		public static boolean stopRecording() {
			return manager().stopRecording();
		}

		public static boolean isRecording() {
			return manager().isRecording();
		}

		/** 0 = recording, 1 = live; kept after the session ends. */
		public static int getType() {
			return manager().getType();
		}

		public static boolean isHDSupported() {
			return manager().isHDSupported();
		}
	}

	public static class Sharer {

		public interface SharerListener {
			void onUploadPreparing(String videoId);

			void onUploadPrepared(String videoId, String url);

			void onUploadStarted(String videoId);

			/** progress 0-100 */
			void onUploadProgress(String videoId, float progress);

			void onUploadCompleted(String videoId);

			void onUploadFailed(String videoId, int errCode, String errMessage);

			void onUploadPaused(String videoId);

			void onUploadImage(int code);
		}
	}
}
