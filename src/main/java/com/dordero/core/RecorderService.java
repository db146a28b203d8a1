package com.dordero.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the recorder's process alive; a recording still running when it ends is stopped and saved. */
public class RecorderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		RecordManager.getInstance(getApplicationContext()).release();
		super.onDestroy();
	}
}
