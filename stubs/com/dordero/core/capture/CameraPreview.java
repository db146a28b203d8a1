// Plain stand-in for the device camera behind CameraToolBar: these machines have no camera, so the
// preview is a labelled dark box.
package com.dordero.core.capture;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CameraPreview extends TextView {

	public CameraPreview(Context context, boolean front) {
		super(context);
		setText(front ? "front camera" : "back camera");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF333333);
		setGravity(Gravity.CENTER);
	}
}
