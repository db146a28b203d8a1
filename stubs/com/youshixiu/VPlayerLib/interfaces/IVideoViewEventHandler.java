// Plain stand-in for the VPlayerLib video player: the player's events, reported by a VideoView.
package com.youshixiu.VPlayerLib.interfaces;

public interface IVideoViewEventHandler {

	void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

	void onMediaPlayerPlaying();

	void onMediaPlayerPaused();

	void onMediaPlayerStopped();

	void onMediaPlayerTimeChanged(float time);

	void onMediaPlayerEndReached();

	void onMediaPlayerPositionChanged(float position);

	void onMediaPlayerBuffering(float percent);

	void onMediaPlayerEncounteredError();

	void onHardwareAcceleationError();
}
