package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.caldelix.dajia.view.VideoHeaderView;

/**
 * 按宽高比决定高度的视频容器，点击时显示播放控制栏
 */
public class RatioFrameLayout extends FrameLayout {

	/**
	 * Height ratio used until setRatio changes it; 0.56 is close to 9:16.
	 */
	private float mRatio = 0.56f;
	private VideoHeaderView mVideoHeaderView;

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoHeaderView(VideoHeaderView videoHeaderView) {
		mVideoHeaderView = videoHeaderView;
	}

	/**
	 * 高度 = 宽度 * ratio
	 */
	public void setRatio(float ratio) {
		mRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of 0 or less, or an exact height from the parent, leaves measuring unchanged.
		// Otherwise width 1080 gives height 604 (604.8 truncated).
		if (mRatio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mVideoHeaderView != null) {
			mVideoHeaderView.showOverlay();
		}
		// Only notifies; whether to intercept is left to FrameLayout, so children still get the
		// touch.
		return super.onInterceptTouchEvent(ev);
	}
}
