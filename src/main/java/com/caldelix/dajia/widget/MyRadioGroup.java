/*
 * Makes every RadioButton at any depth inside this layout mutually exclusive. After inflation it
 * collects them recursively, records one that starts checked and gives all of them one shared
 * listener. Checking any of them unchecks the rest and notifies the group listener. Buttons added
 * after inflation are not tracked.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 可嵌套布局的RadioGroup：其下任意层级的RadioButton互斥
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private final List<RadioButton> mButtons = new ArrayList<RadioButton>();
	/**
	 * Holds NO_ID until a button is checked.
	 */
	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	/**
	 * Reacts only to checks; the unchecks made by setCheckedId arrive with false and are ignored,
	 * which stops recursion.
	 */
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				setCheckedId(buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collect(this);
		for (RadioButton button : mButtons) {
			// If several start checked, the last in traversal order is recorded and the others
			// stay checked until the next change.
			if (button.isChecked()) {
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildListener);
		}
	}

	/**
	 * Depth-first: buttons are collected in layout order, and any other ViewGroup is searched.
	 */
	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				mButtons.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		for (RadioButton button : mButtons) {
			// Buttons are matched by id, so every button needs a distinct id.
			if (button.getId() != id && button.isChecked()) {
				button.setChecked(false);
			}
		}
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
