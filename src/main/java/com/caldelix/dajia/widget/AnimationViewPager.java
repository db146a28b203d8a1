/*
 * Wraps a ViewPager found in the inflated children and gives pages away from the centre a
 * shrink-and-fade effect, while forwarding page-change and transform callbacks to optional
 * listeners set by callers. mViewPager is only set in onFinishInflate, so this view must be
 * inflated from XML containing that pager before setAdapter is called. dispatchTouchEvent decides
 * for each gesture whether the pager or the parent scrolls. A clear horizontal move asks the
 * parent not to intercept, and a clear vertical move gives the rest of the gesture to the parent.
 * Events with two or more pointers are not dispatched.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.caldelix.dajia.R;

public class AnimationViewPager extends FrameLayout {
	private float INVALID_POS = -1f;
	private ViewPager mViewPager;

	private float xDown;

	private float yDown;

	private float xMove;

	private float yMove;

	private float lastTouchX = INVALID_POS;

	public AnimationViewPager(Context context) {
		super(context);
	}

	public AnimationViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The distance from centre is capped at 2, and scale = (2 - d) / 2. Example: d 0.2 gives 0.9
	 * for both values; d 1 gives 0.5, so scale is floored to 0.85 and alpha stays 0.5; d 2 gives
	 * scale 0.85 and alpha 0.4.
	 */
	private void applyScale(View view, float position) {
		float position1 = Math.abs(position)>2?2:Math.abs(position);
		float scale = (2f - position1) / 2.0f;
		float alpha = scale;
		if (scale < 0.85f)
			scale = 0.85f;
		if (alpha < 0.4f)
			alpha = 0.4f;
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setAlpha(alpha);
	}

	private void checkBeginFakeDrag(ViewPager realPage) {
		if (realPage != null) {
			if (!realPage.isFakeDragging()) {
				realPage.beginFakeDrag();
			}
		}
	}

	private void checkEndFakeDrag(ViewPager realPage) {
		if (realPage != null) {
			if (realPage.isFakeDragging()) {
				realPage.endFakeDrag();
			}
		}
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mViewPager = (ViewPager) findViewById(R.id.mainpage_recommend_test);
		// Two pages are kept on each side so the scaled neighbours are already built when they
		// slide in.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setPageMargin(10);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
				super.onPageScrollStateChanged(position);
				if (mOnPageChangeListener != null)
					mOnPageChangeListener.onPageScrollStateChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Redraws on every scroll step so the transformed pages repaint during the drag.
				invalidate();
				if (mOnPageChangeListener != null)
					mOnPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				if (mOnPageChangeListener != null)
					mOnPageChangeListener.onPageSelected(position);
			}

		});
		mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// The built-in effect runs first, so a caller's transformer can override scale or
				// alpha.
				applyScale(page, position);
				if (mPageTransformer != null)
					mPageTransformer.transformPage(page, position);
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
	}

	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
	}

	private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = null;

	public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	private ViewPager.PageTransformer mPageTransformer = null;

	public void setPageTransformer(ViewPager.PageTransformer transformer) {
		mPageTransformer = transformer;
	}

	private boolean viewPagerScrolling = false;// viewPager是否滚动

	private boolean fatherScrolling = false;// 父布局是否滚动

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 只处理单指
		if (ev.getPointerCount() < 2) {

			switch (ev.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:

			case MotionEvent.ACTION_POINTER_DOWN:
				// Records where the gesture starts and clears the parent-scroll flag so the next
				// move decides direction afresh.
				xDown = ev.getRawX();
				yDown = ev.getRawY();
				fatherScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				xMove = ev.getRawX();
				yMove = ev.getRawY();

				if (!fatherScrolling) {
					if (!viewPagerScrolling) {
						float xDistance = Math.abs(xMove - xDown);
						float yDistance = Math.abs(yMove - yDown);

						// A move must exceed 3px and be more horizontal than vertical before the
						// pager claims it.
						if (xDistance > 3f && xDistance > yDistance) {

							// 横向滑动：通知父控件不要拦截
							getParent().requestDisallowInterceptTouchEvent(true);

							viewPagerScrolling = true;

						} else {
							if (yDistance > 3f && yDistance > xDistance) {
								// 纵向滑动：交给父控件处理
								fatherScrolling = true;
							}
							// Until a direction is decided, moves are not passed down, so the
							// pager does not start scrolling early.
							return false;
						}
					} else
						return super.dispatchTouchEvent(ev);
				} else
					return false;

				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// The gesture is over; the pager flag resets, and with one pointer left the parent
				// may intercept again.
				viewPagerScrolling = false;
				if (ev.getPointerCount() == 1)
					getParent().requestDisallowInterceptTouchEvent(false);

				break;
			}

			// 向子获焦点的view分发触摸事件
			return super.dispatchTouchEvent(ev);
		} else {
			return false;
		}
	}

}
