package com.caldelix.dajia.animation;

import android.view.View;

/**
 * ScrollAnimation 的参数
 */
public class ScrollAnimationItem {
	public View view;
	public int step;
	public double moveAmount;
	public boolean isHorizontalMode;
	/** 1: the vertical scroll is clamped to <= 0 */
	public int orientation;
	public int aimValue;
	public ScrollAnimationListener listener;
}
