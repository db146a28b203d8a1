/*
 * Keeps everything from RefreshableListView but decides pull-down readiness from the first child's
 * position alone. Pull-down is allowed whenever the first child's top edge has not scrolled above
 * the list.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RefreshableScrollView extends RefreshableListView {

	public RefreshableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshableScrollView(Context context) {
		super(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		final ViewGroup listView = (ViewGroup) getRefreshableView();
		int returnValue = 0;
		// An empty list keeps 0 and counts as ready. For example, a first child with top -12
		// blocks pull-down, and top 0 allows it.
		if (listView.getChildCount() > 0) {
			returnValue = listView.getChildAt(0).getTop();
		}
		return returnValue >= 0;
	}

}
