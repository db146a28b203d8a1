/*
 * Builds two RadioGroups from the same texts and ids, a fixed header and a navigation bar, and
 * keeps them checked in step. A click on any button, in either group, checks that id in both
 * groups and is then passed to the listener given to setOnClickListener. Since the button ids
 * repeat across the groups, one id selects the matching button in each. setFixedData and
 * setNavigationData relabel the existing buttons in place instead of rebuilding them.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldelix.dajia.R;

/**
 * 字和后台对等的大标题帮助类
 *
 */
public class SearchSyncNavigationBar implements View.OnClickListener {
	/**
	 * Chooses which view id createNavigationBar gives the group.
	 */
	private final static int TYPE_FIXED_HEADER = 0;
	private final static int TYPE_NAVIGATION_BAR = 1;

	private View.OnClickListener mClickListener;
	private Context mContext;
	private RadioGroup mFixedHeader;
	private RadioGroup mNavigationBar;

	/**
	 * Both constructors throw a RuntimeException when the text and id arrays differ in length,
	 * before building anything; the second one also checks defaultCheckId in both groups.
	 */
	public SearchSyncNavigationBar(Context context, int[] buttonTexts, int[] ids, int Drawable, int BackgroundResource,
			int TextColor) {
		this.mContext = context;
		if (buttonTexts.length != ids.length)
			throw new RuntimeException("buttonTexts.length != ids.length !");
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids, Drawable, BackgroundResource, TextColor);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids, Drawable, BackgroundResource,
				TextColor);
	}
	public SearchSyncNavigationBar(Context context, int[] buttonTexts, int[] ids, int defaultCheckId, int Drawable, int BackgroundResource,
			int TextColor) {
		this.mContext = context;
		if (buttonTexts.length != ids.length)
			throw new RuntimeException("buttonTexts.length != ids.length !");
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids, Drawable, BackgroundResource, TextColor);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids, Drawable, BackgroundResource,
				TextColor);
		setDefaultCheck(defaultCheckId);
	}

	public LinearLayout getFixedHeader() {
		return mFixedHeader;
	}
	public RadioGroup getFixedRadioGroup() {
		return mFixedHeader;
	}

	public RadioGroup getNavigationRadioGroup() {
		return mNavigationBar;
	}

	public LinearLayout getNavigationBar() {
		return mNavigationBar;
	}
	public void setOnClickListener(View.OnClickListener listener) {
		this.mClickListener = listener;
	}

	/**
	 * Every button gets width 0 and weight 1 at height_45 height, so n buttons split the row
	 * equally. The first button's button drawable is the transparent color and the others use the
	 * given Drawable. Only the group id differs by type.
	 */
	private RadioGroup createNavigationBar(int type, int[] buttonTexts, int[] ids, int Drawable,
			int BackgroundResource, int TextColor) {
		RadioGroup radioGroup = new RadioGroup(mContext);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER);
		int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, height, 1);
		if (type == TYPE_FIXED_HEADER) {
			radioGroup.setId(R.id.fixed_bar);
		} else {
			radioGroup.setId(R.id.navigation_bar);
		}
		for (int i = 0; i < ids.length; i++) {
			RadioButton btn;
			if(i==0){
				btn = createRadioButton(R.color.transparent, BackgroundResource, TextColor);
			}else{
				btn = createRadioButton(Drawable, BackgroundResource, TextColor);
			}
			btn.setId(ids[i]);
			btn.setText(buttonTexts[i]);
			btn.setOnClickListener(this);
			radioGroup.addView(btn, i, params);
		}
		return radioGroup;
	}
	
	
	
	
	
	
	/**
	 * Re-ids and relabels buttons by position over the group's current child count, so both arrays
	 * need at least that many entries.
	 */
	public RadioGroup setFixedData(int[] buttonTexts, int[] ids) {
		for (int i = 0; i < getFixedRadioGroup().getChildCount(); i++) {
			RadioButton btn = (RadioButton)getFixedRadioGroup().getChildAt(i);
			btn.setId(ids[i]);
			btn.setText(buttonTexts[i]);
			btn.postInvalidate();
		}
		return getFixedRadioGroup();
	}

	public RadioGroup setNavigationData(int[] buttonTexts, int[] ids) {
		for (int i = 0; i < getNavigationRadioGroup().getChildCount(); i++) {
			RadioButton btn = (RadioButton)getNavigationRadioGroup().getChildAt(i);
			btn.setId(ids[i]);
			btn.setText(buttonTexts[i]);
			btn.postInvalidate();
		}
		return getNavigationRadioGroup();
	}
	
	
	public void setDefaultCheck(int id) {
		mFixedHeader.check(id);
		mNavigationBar.check(id);
	}

	/**
	 * Acts as if the fixed-header button with this id had been clicked, so both groups change and
	 * the listener is notified.
	 */
	public void check(int id) {
		onClick(mFixedHeader.findViewById(id));
	}

	public RadioButton createRadioButton(int Drawable, int BackgroundResource, int TextColor) {
		RadioButton radioButton = new RadioButton(mContext);
		radioButton.setButtonDrawable(Drawable);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setBackgroundResource(BackgroundResource);
		radioButton.setTextColor(mContext.getResources().getColorStateList(TextColor));
		radioButton.setSingleLine(true);
		return radioButton;
	}

	@Override
	public void onClick(View v) {
		mFixedHeader.check(v.getId());
		mNavigationBar.check(v.getId());
		// The outside listener is optional; checking both groups happens with or without it.
		if (mClickListener != null)
			mClickListener.onClick(v);
	}
}
