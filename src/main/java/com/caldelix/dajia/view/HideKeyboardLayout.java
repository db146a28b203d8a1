/*
 * Hides the soft keyboard on every touch event that reaches this frame, then dispatches the touch
 * to its children as usual.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dordero.core.utils.AndroidUtils;

public class HideKeyboardLayout extends FrameLayout {

    public HideKeyboardLayout(Context context) {
	super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	reset();
	return super.dispatchTouchEvent(ev);
    }

    protected void reset() {
	AndroidUtils.hideKeyboard(this);
    }
}
