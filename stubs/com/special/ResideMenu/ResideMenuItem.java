// Replacement for the ResideMenu library: one menu row with an icon, a title and a new-count badge.
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.model.User;

public class ResideMenuItem extends LinearLayout {

	private final TextView mBadge;

	/**
	 * The user argument is never read; the public ResideMenu library's item has no such argument
	 * and takes only context, icon and title.
	 */
	public ResideMenuItem(Context context, int icon, String title, User user) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(0, pad, 0, pad);
		ImageView iv = new ImageView(context);
		iv.setImageResource(icon);
		addView(iv);
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setPadding(pad, 0, pad, 0);
		addView(tv);
		mBadge = new TextView(context);
		mBadge.setTextColor(Color.WHITE);
		mBadge.setTextSize(11);
		mBadge.setGravity(Gravity.CENTER);
		mBadge.setPadding(pad / 2, 0, pad / 2, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(pad);
		mBadge.setBackground(bg);
		mBadge.setVisibility(GONE);
		addView(mBadge);
	}

	/** Shows the count in the badge; 0 or less hides it. */
	public void setNewCount(int count) {
		mBadge.setText(String.valueOf(count));
		mBadge.setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
