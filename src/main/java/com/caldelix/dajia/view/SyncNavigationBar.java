/*
 * Builds two matching rows of tab buttons, one used as a fixed header and one that scrolls with a
 * list, and keeps their checked tab the same. Both rows are made by one builder from the same
 * texts and ids, and every button reports its clicks to this class. onClick checks the clicked id
 * in both groups, then passes the click to the listener set through setOnClickListener. Because
 * both rows reuse the same button ids, each id is looked up inside a single group, never across
 * the whole screen.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldelix.dajia.R;

public class SyncNavigationBar implements View.OnClickListener {
	private RadioGroup mFixedHeader;
	private RadioGroup mNavigationBar;
	private Context mContext;
	private static final int TYPE_FIXED_HEADER = 0;
	private static final int TYPE_NAVIGATION_BAR = 1;

	public SyncNavigationBar(Context maContext, int[] buttonTexts, int[] ids) {
		mContext = maContext;
		// Texts and ids are paired by index, so arrays of different lengths are refused before any
		// button is built.
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}

		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts,
				ids);
	}

	public SyncNavigationBar(Context maContext, int[] buttonTexts, int[] ids,
			int defaultCheckId) {
		mContext = maContext;
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}

		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts,
				ids);
		setDefaultCheck(defaultCheckId);
	}

	public LinearLayout getFixedHeader() {
		return mFixedHeader;
	}

	public LinearLayout getNavigationBar() {
		return mNavigationBar;
	}

	private View.OnClickListener mClickListener;

	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}
	
	private RadioGroup createNavigationBar(int type, int[] buttonTexts,
			int[] ids) {
	    RadioGroup group = new RadioGroup(mContext);
		group.setOrientation(RadioGroup.HORIZONTAL);
		int height = (int) mContext.getResources()
				.getDimension(R.dimen.height_45);
		// Width 0 with weight 1 makes every tab take an equal share of the row; for three tabs,
		// each gets one third. The same params object is shared by all the buttons.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, height, 1);
		if (type == TYPE_FIXED_HEADER) {
			// 固定表头
			group.setId(R.id.fixed_bar);
		} else {
			// 随着listview一起滚动的条条
			group.setId(R.id.navigation_bar);
		}

		for (int i = 0; i < ids.length; i++) {
			RadioButton tab = createRadioButton();
			tab.setId(ids[i]);
			tab.setText(buttonTexts[i]);
			tab.setOnClickListener(this);
			group.addView(tab, i, params);

		}
		return group;
	}

	/**
	 * Checks the id in both groups without going through onClick, so the external listener is not
	 * told.
	 */
	public void setDefaultCheck(int id) {
		mFixedHeader.check(id);
		mNavigationBar.check(id);
	}

	/**
	 * 选中id为id的按钮。
	 * 
	 * @param id
	 */
	public void check(int id) {
		// The button is looked up only in the fixed header and then handled as a click, so both
		// groups update and the listener fires.
		View view = mFixedHeader.findViewById(id);
		onClick(view);
	}

	private RadioButton createRadioButton() {
		RadioButton rb = new RadioButton(mContext);
		// A transparent button drawable hides the radio circle, leaving the background selector
		// and text colour list to show the checked state.
		rb.setButtonDrawable(android.R.color.transparent);
		rb.setGravity(Gravity.CENTER);
		rb.setBackgroundResource(R.drawable.navigation_bar_btn);
		rb.setTextColor(mContext.getResources().getColorStateList(
				R.color.navi_bar_font));
		return rb;

	}

	@Override
	public void onClick(View v) {
		mFixedHeader.check(v.getId());
		mNavigationBar.check(v.getId());
		// Syncing happens even when no listener is set; only the forwarding is skipped.
		if (mClickListener !=null) {
			mClickListener.onClick(v);
		}
	
	}
}
