/*
 * A TextView that counts down to the sign-up deadline, rerunning its ticker every second while
 * time remains. After the deadline it shows one of two final texts, chosen by comparing now with
 * the start time. The ticker stops on detach and restarts on attach if a deadline is set.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 报名倒计时，每秒刷新
 */
public class CustomDigitalClock extends TextView {

	private long mJoinEndTime;
	private long mBeginTime;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (updateText()) {
				postDelayed(this, 1000);
			}
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param joinEndTime 报名截止时间(毫秒)
	 * @param beginTime 活动开始时间(毫秒)
	 */
	public void setEndTime(long joinEndTime, long beginTime) {
		mJoinEndTime = joinEndTime;
		mBeginTime = beginTime;
		// Drops any pending tick first so two tick loops never run at once.
		removeCallbacks(mTicker);
		mTicker.run();
	}

	/** @return true while the count-down still runs */
	private boolean updateText() {
		long now = System.currentTimeMillis();
		long left = mJoinEndTime - now;
		// Once the deadline has passed, the text depends on whether the start time is still ahead,
		// and returning false ends the loop.
		if (left <= 0) {
			setText(now < mBeginTime ? "报名已截止" : "活动已开始");
			return false;
		}
		// Whole seconds split into days and time, e.g. 90061000 ms gives 1 day and 01:01:01.
		long s = left / 1000;
		long day = s / 86400;
		setText(String.format("报名剩余%d天%02d:%02d:%02d", day, s % 86400 / 3600, s % 3600 / 60, s % 60));
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if setEndTime has been called with a positive deadline.
		if (mJoinEndTime > 0) {
			removeCallbacks(mTicker);
			mTicker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}
}
