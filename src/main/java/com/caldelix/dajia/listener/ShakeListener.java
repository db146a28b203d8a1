/*
 * Samples the accelerometer and calls the listener whenever the change in acceleration over a
 * sample gap is large enough. start() registers with the sensor service at game rate and stop()
 * unregisters. Each reading is at least 70ms after the one before; the earlier x, y and z kept in
 * fields are its baseline.
 */
package com.caldelix.dajia.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/** Tells its listener when the accelerometer shows the phone being shaken. */
public class ShakeListener implements SensorEventListener {
	/**
	 * Compared with the scaled speed worked out in onSensorChanged.
	 */
	private static final int SPEED_THRESHOLD = 3000;
	private static final int UPDATE_INTERVAL_MS = 70;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered and the listener is never
		// called.
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.elapsedRealtime();
		long interval = now - mLastUpdateTime;
		// Readings under 70ms after the last one are dropped, and the baseline is left as it was.
		if (interval < UPDATE_INTERVAL_MS) {
			return;
		}
		mLastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		// The length of the change divided by the gap in ms, times 10000: a change of length 25
		// over 70ms gives about 3571 and fires, while length 3 over 100ms gives 300 and does not.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
