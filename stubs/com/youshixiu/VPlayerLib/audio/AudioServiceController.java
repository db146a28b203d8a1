// Plain stand-in for the VPlayerLib video player: the audio service is not rebuilt; binding always reports a successful connection, so playback can start.
package com.youshixiu.VPlayerLib.audio;

import android.content.Context;

public class AudioServiceController {

	public interface AudioServiceConnectionListener {
		void onConnectionSuccess();

		void onConnectionFailed();
	}

	private static final AudioServiceController sInstance = new AudioServiceController();

	public static AudioServiceController getInstance() {
		return sInstance;
	}

	public void bindAudioService(Context context, AudioServiceConnectionListener listener) {
		listener.onConnectionSuccess();
	}

	/** Nothing was bound, so there is nothing to release. */
	public void unbindAudioService(Context context) {
	}
}
