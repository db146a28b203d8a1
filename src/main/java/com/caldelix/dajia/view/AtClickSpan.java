/*
 * Colors clicked spans red and passes their text to a Callback; skipping the ClickableSpan super
 * call leaves the span without the default underline.
 */
package com.caldelix.dajia.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AtClickSpan extends ClickableSpan {
	private CharSequence msg;
	private Callback callback;

	public AtClickSpan(CharSequence msg,Callback callback) {
		this.msg = msg;
		this.callback= callback;
	}

	@Override
	public void onClick(View widget) {
		if (callback != null) {
			callback.onCallback(msg.toString());
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.rgb(209, 71, 61));
	}
	public interface Callback{
		void onCallback(String msg);
	}
}
