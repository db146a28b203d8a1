package com.dordero.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Resumes the unfinished uploads when started and pauses them all when it ends. */
public class UploadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ShareManager.getInstance(getApplicationContext()).resumePublishVideo("");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		ShareManager.getInstance(getApplicationContext()).pausePublishVideo("");
		super.onDestroy();
	}
}
