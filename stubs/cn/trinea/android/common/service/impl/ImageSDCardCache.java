// Replacement for the Trinea android-common library: an image cache of files on disk, filled in the background by the default OnGetDataListener and remembered across runs.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.FileNameRule;

public abstract class ImageSDCardCache extends PreloadDataCache<String, String> {

	public interface OnImageSDCallbackListener {
		void onPreGet(String imageUrl, View view);

		void onGetNotInCache(String imageUrl, View view);

		void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

		void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);
	}

	/** The MD5 of the key, in hex. */
	private static final FileNameRule FILE_NAME_RULE = new FileNameRule() {
		@Override
		public String getFileName(String key) {
			try {
				byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
				return String.format("%032x", new BigInteger(1, md5));
			} catch (Exception e) {
				return String.valueOf(key.hashCode());
			}
		}
	};

	private final ExecutorService threadPool;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private SharedPreferences store;
	private boolean checkNetwork = true;
	private OnImageSDCallbackListener onImageSDCallbackListener;
	private OnGetDataListener<String, String> onGetDataListener;

	public ImageSDCardCache(int maxSize, int threadPoolSize) {
		super(maxSize);
		threadPool = Executors.newFixedThreadPool(threadPoolSize);
	}

	/** Gets the image for a key that is not cached; its value is the path of the image file. */
	public abstract OnGetDataListener<String, String> getDefaultOnGetImageListener();

	/** Loads the entries saved under tag whose files still exist; new entries are saved there. */
	public void initData(Context context, String tag) {
		store = context.getSharedPreferences("image_sdcard_cache_" + tag, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> e : store.getAll().entrySet()) {
			File file = new File(String.valueOf(e.getValue()));
			if (file.exists() && getFromCache(e.getKey()) == null) {
				CacheObject<String> object = new CacheObject<String>(file.getPath());
				object.setLastUsedTime(file.lastModified());
				super.put(e.getKey(), object);
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCacheFolder(String cacheFolder) {
		// The folder is only created, not kept: unlike the Trinea cache, which saves fetched
		// images into its cache folder, this stub stores whatever path the listener from
		// getDefaultOnGetImageListener returns.
		new File(cacheFolder).mkdirs();
	}

	public void setCheckNetwork(boolean checkNetwork) {
		this.checkNetwork = checkNetwork;
	}

	public FileNameRule getFileNameRule() {
		return FILE_NAME_RULE;
	}

	public void setOnImageSDCallbackListener(OnImageSDCallbackListener onImageSDCallbackListener) {
		this.onImageSDCallbackListener = onImageSDCallbackListener;
	}

	/**
	 * Reports the image file for key to the callback: at once (true) when cached, otherwise after
	 * it is got in the background (false).
	 */
	public boolean get(final String key, final View view) {
		final OnImageSDCallbackListener callback = onImageSDCallbackListener;
		callback.onPreGet(key, view);
		CacheObject<String> cached = getFromCache(key);
		if (cached != null && new File(cached.getData()).exists()) {
			callback.onGetSuccess(key, cached.getData(), view, true);
			return true;
		}
		callback.onGetNotInCache(key, view);
		if (checkNetwork && !isNetworkAvailable()) {
			callback.onGetFailed(key, null, view, new FailedReason("no network"));
			return false;
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				CacheObject<String> object = getFromCache(key);
				if (object == null || !new File(object.getData()).exists()) {
					object = getDataListener().onGetData(key);
					if (object != null) {
						put(key, object);
					}
				}
				final CacheObject<String> result = object;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onGetSuccess(key, result.getData(), view, false);
						} else {
							callback.onGetFailed(key, null, view, new FailedReason("no image got for " + key));
						}
					}
				});
			}
		});
		return false;
	}

	private synchronized OnGetDataListener<String, String> getDataListener() {
		if (onGetDataListener == null) {
			onGetDataListener = getDefaultOnGetImageListener();
		}
		return onGetDataListener;
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected synchronized void put(String key, CacheObject<String> value) {
		super.put(key, value);
		if (store != null) {
			store.edit().putString(key, value.getData()).apply();
		}
	}

	/** A removed entry's file is deleted. */
	@Override
	protected void onRemoved(String key, CacheObject<String> value) {
		new File(value.getData()).delete();
		if (store != null) {
			store.edit().remove(key).apply();
		}
	}
}
