// Replacement for the pull-to-refresh library (com.lee.pullrefresh): a vertical LinearLayout holding a header, the refreshable view and a footer.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int RESET = 0, PULL = 1, RELEASE = 2, REFRESHING = 3, NO_MORE_DATA = 4;

	/** Header or footer row: one text line for the state, plus the last update time in the header. */
	static class LoadingLayout extends TextView {
		final boolean mHeader;
		final int mFullHeight;
		private String mLastUpdated = "";
		int mState = RESET;

		LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			mFullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
			setGravity(Gravity.CENTER);
			setTextSize(13);
			setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			setState(RESET);
		}

		void setPull(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		void setLastUpdated(String label) {
			mLastUpdated = label;
			setState(mState);
		}

		void setState(int state) {
			mState = state;
			String text;
			switch (state) {
			case RELEASE:
				text = mHeader ? "松开后刷新" : "松开后加载";
				break;
			case REFRESHING:
				text = "正在加载...";
				break;
			case NO_MORE_DATA:
				text = "没有更多数据了";
				break;
			default:
				text = mHeader ? "下拉可以刷新" : "上拉加载更多";
			}
			setText(mHeader && mLastUpdated.length() > 0 ? text + "\n" + mLastUpdated : text);
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRefreshListener<T> mRefreshListener;
	final LoadingLayout mHeaderLayout;
	final LoadingLayout mFooterLayout;
	private T mRefreshableView;
	private boolean mPullLoadEnabled;
	boolean mScrollLoadEnabled;
	boolean mHasMoreData = true;
	private boolean mPullRefreshing;
	boolean mPullLoading;
	private final int mTouchSlop;
	private float mLastY;
	/** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
	private int mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** Pull-up gesture on the footer below the refreshable view. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
		if (pullLoadEnabled && mFooterLayout.getParent() == null) {
			mFooterLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			addView(mFooterLayout);
		} else if (!pullLoadEnabled && mFooterLayout.getParent() == this) {
			removeView(mFooterLayout);
		}
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!mPullLoading) {
			mFooterLayout.setState(hasMoreData ? RESET : NO_MORE_DATA);
		}
	}

	/** Sets the header's "last updated" label to now. */
	public void setLastUpdateTime() {
		mHeaderLayout.setLastUpdated("最后更新: "
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}

	/** Shows the refreshing header and calls onPullDownToRefresh after delayMillis. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// smoothScroll is ignored here, so the header jumps straight to full height; the library
		// instead animates the header open when smoothScroll is true.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderLayout.setState(RESET);
			mHeaderLayout.setPull(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterLayout.setState(mHasMoreData ? RESET : NO_MORE_DATA);
			if (!mScrollLoadEnabled) {
				mFooterLayout.setPull(0);
			}
		}
	}

	private void startRefreshing() {
		mPullRefreshing = true;
		mHeaderLayout.setState(REFRESHING);
		mHeaderLayout.setPull(mHeaderLayout.mFullHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	void startLoading() {
		mPullLoading = true;
		mFooterLayout.setState(REFRESHING);
		mFooterLayout.setPull(mFooterLayout.mFullHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mPulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == 0
				&& !mPullRefreshing && !mPullLoading) {
			float dy = ev.getY() - mLastY;
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mPulling = 1;
			} else if (-dy > mTouchSlop && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
				mPulling = -1;
			}
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == 0) {
			return false;
		}
		LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
		int distance = Math.max(0, (int) ((ev.getY() - mLastY) * mPulling / 2));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			layout.setPull(distance);
			layout.setState(distance > layout.mFullHeight ? RELEASE : PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > layout.mFullHeight) {
				if (mPulling > 0) {
					startRefreshing();
				} else {
					startLoading();
				}
			} else {
				layout.setState(mPulling > 0 || mHasMoreData ? RESET : NO_MORE_DATA);
				layout.setPull(0);
			}
			mPulling = 0;
			break;
		}
		return true;
	}
}
