/*
 * Clips the network image to a rounded rectangle that fills the whole view. The corner radius is
 * 5dp in pixels, and the path is rebuilt on every draw so it follows size changes.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆角封面图
 */
public class HomeCircleImageView extends NetworkImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public HomeCircleImageView(Context context) {
		this(context, null);
	}

	public HomeCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
		// 5dp in pixels, e.g. 10 px at density 2.
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Restored so that nothing drawn after the image is clipped.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
