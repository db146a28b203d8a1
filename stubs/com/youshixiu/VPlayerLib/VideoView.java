// Plain stand-in for the VPlayerLib video player: no decoder is rebuilt; the view takes a media path, keeps the play state and clock, and reports the player events to its IVideoViewEventHandler.
package com.youshixiu.VPlayerLib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.youshixiu.VPlayerLib.interfaces.IVideoViewEventHandler;

public class VideoView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IVideoViewEventHandler mHandler;
	private String mPath;
	private boolean mPlaying;
	private float mRate = 1f;
	/** Playback position at mStartedAt, in ms. */
	private long mPosition;
	private long mStartedAt;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public void setVideoEventHandler(IVideoViewEventHandler handler) {
		mHandler = handler;
	}

	/** Starts playing the media at path from the beginning. */
	public void loadMedia(String path) {
		mPath = path;
		mPosition = 0;
		mPlaying = false;
		invalidate();
		play();
	}

	public void play() {
		if (mPath != null && !mPlaying) {
			mStartedAt = SystemClock.elapsedRealtime();
			mPlaying = true;
			if (mHandler != null) {
				mHandler.onMediaPlayerPlaying();
			}
		}
	}

	public void pause() {
		if (mPlaying) {
			mPosition = getCurrentTime();
			mPlaying = false;
			if (mHandler != null) {
				mHandler.onMediaPlayerPaused();
			}
		}
	}

	public void stop() {
		mPlaying = false;
		mPosition = 0;
		if (mHandler != null) {
			mHandler.onMediaPlayerStopped();
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isSeekable() {
		return true;
	}

	public long getCurrentTime() {
		return mPlaying ? mPosition + (long) ((SystemClock.elapsedRealtime() - mStartedAt) * mRate) : mPosition;
	}

	/** The length is read by the decoder, which the stand-in lacks: 0 means unknown. */
	public long getVideoLength() {
		return 0;
	}

	public void seek(long time) {
		mPosition = time;
		mStartedAt = SystemClock.elapsedRealtime();
	}

	public void setRate(float rate) {
		mPosition = getCurrentTime();
		mStartedAt = SystemClock.elapsedRealtime();
		mRate = rate;
	}

	/** Sizing the decoded frame is the renderer's job; the stand-in draws no frames. */
	public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
	}

	/** Sizing the decoded frame is the renderer's job; the stand-in draws no frames. */
	public void setControlSize(int videoWidth, int videoHeight, int displayWidth, int displayHeight, int finalWidth,
			int finalHeight) {
	}

	/** A decoder setting; the stand-in has no decoder. */
	public void setHWAcceleration(boolean enabled) {
	}

	/** A decoder setting; the stand-in has no decoder. */
	public void setNetworkCaching(int millis) {
	}

	/** The decoder is set up here in the player; the stand-in has none. */
	public void callOnActivityCreated() {
	}

	/** Releases the media without reporting events to a screen that is going away. */
	public void callOnActivityDestroyed() {
		mPlaying = false;
		mPath = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPath != null) {
			canvas.drawText(mPath, 8, getHeight() / 2f, mPaint);
		}
	}
}
