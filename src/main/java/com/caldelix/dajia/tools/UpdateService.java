/*
 * Downloads an APK on a background thread, then on the main thread opens the package installer for
 * the saved file or shows an error toast, and stops itself for that start id.
 */
package com.caldelix.dajia.tools;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.caldelix.dajia.R;

import java.io.File;

/** Downloads the new version's APK (extras "app_name", "apk_url") and opens the installer. */
public class UpdateService extends Service {
	/**
	 * Created with the service on the main thread, so posted runnables run there, where the toast
	 * and startActivity are called.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("app_name");
		final String apkUrl = intent.getStringExtra("apk_url");
		// The app's external Downloads folder; the file is named appName + ".apk".
		final File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = ImageUtils.saveBitmap(dir, appName + ".apk", apkUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path == null) {
							ToastUtil.showToast(UpdateService.this, R.string.link_error, Toast.LENGTH_SHORT);
						} else {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
							// Starting an activity from a Service needs a new task, as the service
							// has none.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						}
						// Stopping by startId keeps the service running if a later start arrived
						// meanwhile.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// The system does not restart the service after killing it, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}
}
