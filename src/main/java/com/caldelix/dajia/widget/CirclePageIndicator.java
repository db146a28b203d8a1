/*
 * Draws one dot per page of the attached ViewPager and fills the dot for the current page. It
 * listens to the pager for page changes, updates the current page and passes each callback on to
 * an optional listener. An observer on the adapter re-lays out the view when the data changes.
 * setCurrentItem uses the pager, so setViewPager must come first.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 3dp in pixels; dot spacing and the view's size derive from it.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	/**
	 * Adapter changes re-measure the view, since its width depends on the page count.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintPage.setColor(0x88FFFFFF);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	/**
	 * Returns 0 when there is no pager or adapter, so measuring and drawing work before
	 * attachment.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float gap = mRadius * 3;
		// Dot centres are three radii apart and the row is centred. Width 100, radius 3 and 4 dots
		// give gap 9, span 27 and the first centre at 36.5.
		float left = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + gap * i, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Three radii of width per dot plus padding; the height is one diameter plus a pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + mRadius * 3 * count);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Passing the same pager again does nothing, which avoids registering twice.
		if (mViewPager == view) {
			return;
		}
		// Detaches from the previous pager and its adapter before switching.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(mObserver);
				mAdapter = null;
			}
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Observes the adapter the pager holds at this moment.
		if (mViewPager.getAdapter() != null) {
			mAdapter = mViewPager.getAdapter();
			mAdapter.registerDataSetObserver(mObserver);
		}
		mCurrentPage = mViewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tracks the selected page for onDraw before passing the event on.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
