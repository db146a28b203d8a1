/*
 * Adds no behavior to Button: its three constructors pass context, attributes and style straight
 * through, so it can be inflated from XML.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecButton extends Button {

	public RecButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RecButton(Context context) {
		super(context);
	}
}
