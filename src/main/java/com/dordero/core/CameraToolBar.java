/*
 * Singleton that shows one camera preview as a floating window in the top-right corner, using the
 * overlay parameters from FloatToolBar. Each show first removes any preview already attached, so
 * at most one is on screen. Hiding does nothing when no preview is shown.
 */
package com.dordero.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dordero.core.capture.CameraPreview;
import com.gameshow.camera.utils.PreferencesCameraUtils;

/** The floating camera preview shown during a live session; "isFront" picks the front camera. */
public class CameraToolBar {
	private static CameraToolBar instance;
	private final Context mContext;
	private final WindowManager mWindowManager;
	private View mView;

	private CameraToolBar(Context context) {
		// The application context is kept so the singleton does not hold on to an Activity.
		mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized CameraToolBar getInstance(Context context) {
		if (instance == null) {
			instance = new CameraToolBar(context);
		}
		return instance;
	}

	/** width and height in pixels */
	public void showCameraView(int width, int height) {
		// Removing the previous preview first keeps repeated calls from stacking windows.
		hideCameraView();
		mView = new CameraPreview(mContext, PreferencesCameraUtils.getBoolean(mContext, "isFront"));
		mWindowManager.addView(mView, FloatToolBar.floatParams(width, height, Gravity.TOP | Gravity.RIGHT));
	}

	public void hideCameraView() {
		if (mView != null) {
			mWindowManager.removeView(mView);
			// Cleared so that a second hide finds nothing to remove.
			mView = null;
		}
	}
}
