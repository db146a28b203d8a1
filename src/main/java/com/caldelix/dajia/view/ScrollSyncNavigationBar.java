/*
 * Builds two matching horizontal rows of radio buttons from one set of texts and ids, a fixed
 * header and a scrolling navigation bar, and keeps their checked state in step. The constructor
 * runs createNavigationBar once per row, and each row is filled with buttons from
 * createRadioButton whose clicks all go to onClick. onClick, reached directly or through check,
 * checks the clicked id in both groups and then passes the click on to the listener given to
 * setOnClickListener. Any checked change posts a scroll that brings the checked button to the
 * middle of the scrollView field.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.AndroidUtils;

/**
 * 同步滚动导航条
 */
public class ScrollSyncNavigationBar implements View.OnClickListener {
	/**
	 * Used to inflate the layout, read resources and create the buttons.
	 */
	private Context mContext;
	private View mFixedHeader;
	private View mNavigationBar;
	/**
	 * The type passed to createNavigationBar only decides which id the row's RadioGroup gets.
	 */
	private static final int TYPE_FIXED_HEADER = 0;
	private static final int TYPE_NAVIGATION_BAR = 1;
	private HorizontalScrollView scrollView;
	private View.OnClickListener mClickListener;
	private int screenHalf;
	RadioGroup radioGroup = null;

	// 选中项变化时，将选中的按钮滚动到中间
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
			// Posted so that getLeft and getWidth are read after the new state has been laid out.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					RadioButton rb = (RadioButton) radioGroup
							.findViewById(checkedId);
					int left = rb.getLeft();
					int viewW = scrollView.getWidth();
					int rbW = rb.getWidth();
					// The offset puts the button's left edge (viewW - rbW) / 2 from the visible
					// left, which centres it: left 300, viewW 720, rbW 142 gives 300 - 289 = 11. A
					// negative result for the first buttons leaves the view at its start, because
					// HorizontalScrollView clamps the target to its scroll range.
					int scroolPos = left - (viewW - rbW) / 2;
					System.out.println("--------> rb.left=" + left
							+ " --- scrollView.getWidth()" + viewW
							+ " ---rb.getWidth()" + rbW);
					scrollView.smoothScrollTo(scroolPos, 0);
				}
			});
		}
	};

	public ScrollSyncNavigationBar(Context context, int[] buttonTexts,
			int[] ids, int buttonDrawable, int backgroundResource, int textColor) {
		this.mContext = context;
		// The loop indexes both arrays by the same i, so their lengths must match.
		if (buttonTexts.length != ids.length)
			throw new RuntimeException(
					"buttonTexts.length != ids.length !");
		// Both bars are built from the same arrays and each inflate overwrites scrollView and
		// radioGroup. After construction these fields refer to the navigation bar, so check and
		// the centring scroll act on that bar; onClick also checks the same id on the fixed
		// header's group.
		mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids,
				buttonDrawable, backgroundResource, textColor);
		mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts,
				ids, buttonDrawable, backgroundResource, textColor);
	}

	public View getFixedHeader() {
		return mFixedHeader;
	}

	public View getNavigationBar() {
		return mNavigationBar;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.mClickListener = listener;
	}

	private View createNavigationBar(int type, int[] buttonTexts, int[] ids,
			int buttonDrawable, int backgroundResource,int textColor) {
		screenHalf = mContext.getResources().getDisplayMetrics().widthPixels / 2;

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_navigationbar, null);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scrollView);
		radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER);
		scrollView.setSmoothScrollingEnabled(true);
		
		// One LayoutParams object, 71 dp wide and height_45 high, is shared by every button in the
		// row.
		int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				AndroidUtils.dip2px(mContext, 71), height);

		// The distinct group ids let onClick find the fixed header's group with R.id.fixed_bar.
		if (type == TYPE_FIXED_HEADER) {
			radioGroup.setId(R.id.fixed_bar);
		} else {
			radioGroup.setId(R.id.navigation_bar);
		}
		for (int i = 0; i < ids.length; i++) {
			RadioButton radioButton = createRadioButton(buttonDrawable,
					backgroundResource,textColor);
			// Both rows give a button the same id from ids, which is how a click in one row is
			// matched in the other.
			radioButton.setId(ids[i]);
			radioButton.setText(buttonTexts[i]);
			radioButton.setOnClickListener(this);
			radioGroup.addView(radioButton, i, lp);
		}
		radioGroup.setOnCheckedChangeListener(listener);
		return view;
	}

	/**
	 * Works like a user click, so the outside listener is notified too. An id not in ids makes
	 * findViewById return null, and onClick then throws NullPointerException.
	 */
	public void check(int id) {
		onClick(radioGroup.findViewById(id));
	}

	/**
	 * 建立radioButton
	 */
	public RadioButton createRadioButton(int buttonDrawable,
			int backgroundResource,int textColor) {
		RadioButton radioButton = new RadioButton(mContext);
		radioButton.setButtonDrawable(buttonDrawable);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setBackgroundResource(backgroundResource);
		// textColor must name a color state list resource, so the text colour can follow the
		// checked state.
		radioButton.setTextColor(mContext.getResources().getColorStateList(textColor));
		radioButton.setSingleLine(true);
		return radioButton;
	}

	@Override
	/**
	 * 选中被点击的按钮，并通知外部监听器
	 */
	public void onClick(View v) {
		radioGroup.check(v.getId());
		((RadioGroup) mFixedHeader.findViewById(R.id.fixed_bar)).check(v.getId());
		 // The outside listener is optional and runs after both groups have been checked.
		 if(mClickListener!=null){
		 mClickListener.onClick(v);
		 }
	}
}
