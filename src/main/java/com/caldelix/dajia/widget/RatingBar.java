package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldelix.dajia.R;

public class RatingBar extends LinearLayout {

	public RatingBar(Context context) {
		super(context);
	}

	public RatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Entries are capped at 10, giving at most five rating_show images. An odd count up to 9 adds
	 * the start_left image after them: 7 gives three plus one, 12 or 13 gives five. A count of 1 shows
	 * start_left only, and 0 leaves the bar empty.
	 */
	public void init(int persons) {
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);
		if (persons == 0) {
			return;
		}
		ImageView star_left = new ImageView(getContext());
		star_left.setImageResource(R.drawable.start_left);
		if (persons == 1) {
			addView(star_left);
		} else {
			for (int i = 0; i < (persons > 10 ? 10 : persons) / 2; i++) {
				ImageView star_img = new ImageView(getContext());
				star_img.setImageResource(R.drawable.rating_show);
				addView(star_img);
			}
			if (persons <= 10 && persons % 2 == 1) {
				addView(star_left);
			}
		}
	}
}
