/*
 * Refreshable list that shows a separately supplied header view whenever the list's first row has
 * scrolled fully out of sight, and hides it while that row is still visible.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class FixedHeaderListView extends RefreshableListView {

	private View mFixedHeaderView;

	public FixedHeaderListView(Context context) {
		super(context);
	}

	public FixedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FixedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFixedHeaderView(View view) {
		mFixedHeaderView = view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With row 0 first and its bottom at 40 px the header is hidden; at -3 px, or once a later
		// row is first, it is shown. Visibility is set only when isShown differs, and the scroll
		// still reaches the superclass.
		if (mFixedHeaderView != null) {
			if (firstVisibleItem == 0) {
				View first = view.getChildAt(0);
				if (first != null && first.getBottom() <= 0) {
					if (!mFixedHeaderView.isShown()) {
						mFixedHeaderView.setVisibility(View.VISIBLE);
					}
				} else if (mFixedHeaderView.isShown()) {
					mFixedHeaderView.setVisibility(View.GONE);
				}
			} else if (!mFixedHeaderView.isShown()) {
				mFixedHeaderView.setVisibility(View.VISIBLE);
			}
		}
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

}
