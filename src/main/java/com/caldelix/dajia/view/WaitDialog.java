/*
 * Shows a loading dialog in the loading_dialog style. Its content is the inflated loading layout
 * with a transparent background, and touches outside the dialog do not dismiss it.
 */
package com.caldelix.dajia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.caldelix.dajia.R;

public class WaitDialog extends Dialog {
	
	
	public WaitDialog(Context context) {
		 super(context, R.style.loading_dialog);
		 
		 View loadingView = LayoutInflater.from(context).inflate(R.layout.loading_activity, null, false);
		 
		 loadingView.setBackgroundColor(0);
		 
		 setCanceledOnTouchOutside(false);
		 setContentView(loadingView);
	}
	

}
