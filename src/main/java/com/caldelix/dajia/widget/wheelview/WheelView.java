/*
 * A vertical picker that draws adapter items around a centre slot. It tracks the position as the
 * current index plus a pixel offset. Drags call doScroll directly. Flings and snaps run the
 * Scroller, and computeScroll passes its movement to doScroll as deltas. doScroll turns offset
 * into index steps, clamps at the ends and notifies listeners when the index changes; justify then
 * animates the offset back to zero so the wheel rests on an item.
 */
package com.caldelix.dajia.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.caldelix.dajia.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或抛动，松手后停在最近的一项
 */
public class WheelView extends View {

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	/** pixels the wheel is moved past the current item; |offset| < item height */
	private float mOffset;
	private final int mItemHeight;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	/**
	 * The last Scroller y, used to turn absolute positions into deltas; reset to 0 before each
	 * fling or snap because both start at 0.
	 */
	private int mLastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xFF333333);
		mLinePaint.setColor(0xFFCCCCCC);
		// Items are twice the text size, e.g. scaledDensity 2 gives 36 px text and 72 px items.
		mItemHeight = (int) (textSize * 2);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch-down stops a running fling so the finger takes hold of the wheel.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises the offset toward
				// later items.
				doScroll(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// Velocity is negated so Scroller y moves the same way as drag distances; the
				// bounds are wide so the wheel's ends, not the Scroller, stop the motion.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mOffset = 0;
		mScroller.forceFinished(true);
		int count = getCount();
		// Keeps the index in range when a shorter adapter arrives; an empty adapter leaves it
		// unchanged.
		if (count > 0 && mCurrentItem >= count) {
			changeCurrent(count - 1);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamped into range, e.g. index 12 with 10 items gives 9, and -3 gives 0.
		index = Math.max(0, Math.min(index, count - 1));
		mOffset = 0;
		mScroller.forceFinished(true);
		changeCurrent(index);
		invalidate();
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// Iterates over a copy so a listener can add listeners while being notified.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** @return false when the wheel hit an end */
	private boolean doScroll(float dy) {
		int count = getCount();
		if (count == 0) {
			return false;
		}
		float offset = mOffset + dy;
		int index = mCurrentItem;
		// Each step past half an item moves the index. With 72 px items an offset of 100 becomes
		// 28 and index+1; an offset of 40 becomes -32 and index+1.
		while (offset > mItemHeight / 2f && index < count - 1) {
			offset -= mItemHeight;
			index++;
		}
		while (offset < -mItemHeight / 2f && index > 0) {
			offset += mItemHeight;
			index--;
		}
		boolean inside = true;
		// Pulling past the first or last item clamps the offset to 0 and returns false, which lets
		// computeScroll stop a fling.
		if ((index == count - 1 && offset > 0) || (index == 0 && offset < 0)) {
			offset = 0;
			inside = false;
		}
		mOffset = offset;
		changeCurrent(index);
		invalidate();
		return inside;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Snaps on release only if no fling started; otherwise computeScroll snaps when the fling
		// ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over the wheel's vertical drags.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return handled || super.onTouchEvent(event);
	}

	private void justify() {
		// Scrolls back by the rounded offset over 200 ms, e.g. offset 20.4 gives -20. Below half a
		// pixel the offset is just zeroed.
		int dy = Math.round(-mOffset);
		if (dy == 0) {
			mOffset = 0;
		} else {
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, dy, 200);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			boolean inside = doScroll(y - mLastScrollY);
			mLastScrollY = y;
			// The wheel reached an end, so the rest of the fling is dropped.
			if (!inside) {
				mScroller.forceFinished(true);
			}
			// When a fling ends, this starts the snap; when a snap ends, justify finds dy 0 and
			// zeroes the remainder.
			if (mScroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for the visible items plus padding; the width follows the parent.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		int count = getCount();
		// One extra item on each side, so items half scrolled in at the edges are drawn; 5 visible
		// items draw i from -3 to 3.
		int half = mVisibleItems / 2 + 1;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Moves the baseline so the text is centred vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * mItemHeight - mOffset;
			// Alpha falls from 255 at the centre to 51 at half item-heights away, since 255 times
			// 0.2 is 51.
			float distance = Math.min(1f, Math.abs(y - centerY) / (half * mItemHeight));
			mTextPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
			canvas.drawText(mAdapter.getItemText(index).toString(), centerX, y + baseline, mTextPaint);
		}
	}
}
