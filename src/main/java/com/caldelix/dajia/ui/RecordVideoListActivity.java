/*
 * Finds video files through the media store, lists them with thumbnails, and handles rename,
 * delete and share requests that the list adapter sends back to this activity. onCreate sets up
 * the static IMAGE_CACHE and starts LoadDataTask on a new cached thread pool. The task reads every
 * external video path off the UI thread, keeps the files that still exist and sorts them.
 * onPostExecute stores that same list reference in mVideos and passes it to a new
 * RecordVideoListAdapter. toRename edits mVideos at the adapter's position and then notifies the
 * adapter. IMAGE_CACHE and its view callback are static, so they are set up once when the class
 * loads and shared by every instance.
 */
package com.caldelix.dajia.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.service.impl.PreloadDataCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;
import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;

import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.RecordVideoListAdapter;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.ArrayUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.CommonDialog;
import com.dordero.core.LYCore;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.StatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class RecordVideoListActivity extends BaseActivity implements View.OnClickListener,
		CommonDialog.Callback,RecordVideoListAdapter.ShareCallback {
	static final String TAG = RecordVideoListActivity.class.getSimpleName();
	
	public static final String EXTRA_PID = "party_id";
	
	private ListView mVideoListView;
	/**
	 * Static, so it holds whichever instance ran onCreate most recently.
	 */
	public static Context context;
	private LoadDataTask mLoadDataTask;
	private RecordVideoListAdapter mVideoListAdapter;
	/**
	 * Starts empty and is replaced by the task's result, which is null when there is no SD card;
	 * toRename indexes it with adapter positions.
	 */
	private List<File> mVideos = new ArrayList<File>();
	
	/**
	 * Party id from the launching intent, or -1 when the extra is missing; forwarded to
	 * ShareActivity.
	 */
	private int mPid;

	public static void active(Context context,int party_id) {
		Intent intent = new Intent(context, RecordVideoListActivity.class);
		intent.putExtra(EXTRA_PID, party_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Fills LYCore.context only when nothing else has set it yet.
		if (LYCore.context == null)
			LYCore.context = RecordVideoListActivity.this;
		context = RecordVideoListActivity.this;
		setContentView(R.layout.record_video_list_activity);
		setBarTitle(R.string.video_list_title);
		setLeftTitleOnClick();
		mPid = getIntent().getIntExtra(EXTRA_PID, -1);
		System.out.println("-----mPid"+mPid);
		// The cache object is static, so every onCreate repeats this same setup on the shared
		// instance before the adapter uses it.
		IMAGE_CACHE.initData(this,"VideoListActivity");
		IMAGE_CACHE.setContext(this);
		IMAGE_CACHE.setCacheFolder(Constants.DEFAULT_CACHE_FOLDER);
		IMAGE_CACHE.setCheckNetwork(false);	
		mVideoListView = (ListView) findViewById(R.id.video_list);
		// A transparent divider with a 15dp height leaves an empty gap between rows.
		mVideoListView.setDivider(new ColorDrawable(0));
		mVideoListView.setDividerHeight(AndroidUtils.dip2px(this, 15));
		mLoadDataTask = new LoadDataTask();
		// Each onCreate creates its own cached thread pool to run the task.
		mLoadDataTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	protected void onResume() {
		// 前台运行时刷新列表
		if (mVideoListAdapter != null)
			mVideoListAdapter.notifyDataSetChanged();

		LogUtils.d(TAG, "super.onResume");
		StatUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		StatUtils.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {}
	
	/**
	 * Rejects a name already used by any listed file, compared case-sensitively as value + ".mp4";
	 * for example, value "party" next to an existing party.mp4 shows the rename tip and changes
	 * nothing. Otherwise the file at postion is renamed inside its own directory, and the new File
	 * replaces it at the same index. The media scanner is then asked to index the new path.
	 */
	@Override
	public void toRename(int postion, String value) {
		boolean tag = false;
		for (File fileInfo : mVideos) {
			if ((value + ".mp4").equals(fileInfo.getName())) {
				tag = true;
				break;
			}
		}
		if (tag) {
			ToastUtil.showToast(
					this,
					value
							+ getString(R.string.rename_tips),
					Toast.LENGTH_SHORT);
			return;
		}
		// postion must be a valid index into mVideos, or get throws.
		if (mVideos.get(postion).exists()) {

			// A file with no parent directory is left untouched, with no message.
			if (mVideos.get(postion).getParent() != null) {
				File newfile = new File(mVideos.get(postion).getParent() + "/"
						+ value + ".mp4");
				if (mVideos.get(postion).renameTo(newfile)) {
					// Removing and re-adding at the same index keeps the list order the adapter
					// shows.
					mVideos.remove(postion);
					mVideos.add(postion, newfile);
					MediaScannerConnection.scanFile(
							RecordVideoListActivity.this,
							new String[] { newfile.getAbsolutePath() },
							new String[] { "video/mp4" },
							new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path, Uri uri) {
									// The scanner's completion callback does not arrive on the UI
									// thread, so the toast and adapter refresh are posted back to
									// it.
									RecordVideoListActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													ToastUtil
															.showToast(
																	RecordVideoListActivity.this,
																	R.string.rename_successful,
																	Toast.LENGTH_SHORT);
													mVideoListAdapter
															.notifyDataSetChanged();
												}
											});
								}
							});
				} else {
					newfile.delete();
					ToastUtil.showToast(this, R.string.rename_failed,
							Toast.LENGTH_SHORT);
				}
			}

		} else {
			ToastUtil.showToast(this, R.string.file_not_exist,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void toDelete(int postion) {
		System.out.println("todelete , postion = " + postion);
		// Deletion is left entirely to the adapter; mVideos is not touched here.
		mVideoListAdapter.deleteFile(postion);
	}
	
	class LoadDataTask extends AsyncTask<Void, Void, List<File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<File> doInBackground(Void... params) {
			// Without an SD card, a toast is posted to the UI thread and null is returned, so no
			// adapter is created.
			if (com.dordero.core.utils.AndroidUtils.hasSdcard()) {
				List<File> videos = new ArrayList<File>();
				// Query every video file on external storage
				ContentResolver cr = getContentResolver();
				String[] columns = new String[] { MediaStore.Video.Media.DATA };
				// The query sorts by title, but the comparator below sets the final order.
				Cursor cursor = cr.query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
						null, null, "title");
				// Moves to row 0; the loop then steps forward once per row, count times.
				cursor.moveToFirst();
				int videoNum = cursor.getCount();

				// Loop over the rows and keep the files that still exist
				for (int counter = 0; counter < videoNum; counter++) {
					// Images.Media.DATA and Video.Media.DATA both name the shared MediaColumns
					// DATA column, so this reads the path that was queried.
					File file = new File(cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA)));
					// Rows whose file is no longer on disk are dropped.
					if (file.exists()) {
						videos.add(file);
					}
					cursor.moveToNext();
				}
				cursor.close();
				// 目录在前，其余按修改时间倒序排序
				Collections.sort(videos, new Comparator<File>() {
					// Directories sort before files. Otherwise lastModified values are compared as
					// decimal strings, in reverse: compare(500, 100) gives "100".compareTo("500")
					// < 0, so the newer file comes first.
					public int compare(File file1, File file2) {
						if (file1.isDirectory() && file2.isFile())
							return -1;
						if (file1.isFile() && file2.isDirectory()) {
							return 1;
						}
						return String.valueOf(file2.lastModified()).compareTo(
								String.valueOf(file1.lastModified()));
					}
				});
				LogUtils.d(TAG, "mVideos ===== " + videos.size());
				return videos;
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showToast(RecordVideoListActivity.this,
								R.string.not_sdcard, Toast.LENGTH_SHORT);
					}
				});
				LogUtils.d(TAG, "!AndroidUtils.hasSdcard()");
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<File> result) {
			super.onPostExecute(result);
			// mVideos is set even when the result is null or empty. In that case no adapter is
			// made, so mVideoListAdapter stays null and onResume skips its refresh.
			mVideos = result;
			if (!ArrayUtils.isEmpty(result) && mVideoListView != null) {
				mVideoListAdapter = new RecordVideoListAdapter(
						RecordVideoListActivity.this,
						RecordVideoListActivity.this.getPackageName(), result,
						IMAGE_CACHE, RecordVideoListActivity.this,RecordVideoListActivity.this);
				mVideoListView.setAdapter(mVideoListAdapter);
				mVideoListAdapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Turns each key into a thumbnail with createVideoThumbnail(key, 0.25f), then copies it into
	 * DEFAULT_CACHE_FOLDER under the name from getFileNameRule. It returns null when no thumbnail
	 * was produced, so nothing is cached for that key.
	 */
	public static final ImageSDCardCache IMAGE_CACHE = new ImageSDCardCache(32,64) {
		@Override
		public PreloadDataCache.OnGetDataListener<String, String> getDefaultOnGetImageListener() {
			return new PreloadDataCache.OnGetDataListener<String, String>() {
				private static final long serialVersionUID = 7416926889951387552L;
				// Each listener returned by getDefaultOnGetImageListener gets its own lock, so
				// thumbnail creation is serialized only among calls through that listener.
				private Object lock = new Object();

				@Override
				@SuppressWarnings("resource")
				public CacheObject<String> onGetData(String key) {
					String savePath = null;
					String localFile = null;
					try {
						synchronized (lock) {
							localFile = com.dordero.core.utils.AndroidUtils.createVideoThumbnail(key, 0.25f);
						}
					}catch (Exception e){
						Log.e(TAG, "get image exception, imageUrl is:" + key, e);
					}
					if (TextUtils.isEmpty(localFile)) {
						return null;
					} else {
						savePath = Constants.DEFAULT_CACHE_FOLDER + File.separator + getFileNameRule().getFileName(key);
						try {
							FileUtils.copyFile(localFile, savePath);
						} catch (Exception e) {
							try {
								// When the copy failed because of a FileNotFoundException, the
								// folders are created and the copy is retried once. Any other
								// failure, or a failed retry, clears savePath.
								if (e.getCause() instanceof FileNotFoundException) {
									FileUtils.makeFolders(savePath);
									FileUtils.copyFile(localFile, savePath);
								} else {
									Log.e(TAG, "get image exception while write to file, imageUrl is: " + key + ", savePath is " + savePath, e);
									savePath = null;
								}
							} catch (Exception e1) {
								Log.e(TAG, "get image exception while write to file, imageUrl is: " + key + ", savePath is " + savePath, e1);
								savePath = null;
							}
						}
						// Returns the cached copy's path, or the original thumbnail path when
						// copying failed.
						return new CacheObject<String>(savePath != null ? savePath : localFile);
					}
				}

			};
		}
	};
	
	/**
	 * set image callback listener
	 */
	static {
		// Runs once at class load, after IMAGE_CACHE has been initialized above, and installs the
		// listener for every instance.
		ImageSDCardCache.OnImageSDCallbackListener imageCallBack = new ImageSDCardCache.OnImageSDCallbackListener() {
			@Override
			public void onGetSuccess(String imageUrl, String imageLocalPath, View view, boolean isInCache) {
				ImageView imageView = (ImageView) view;
				Bitmap bm = BitmapFactory.decodeFile(imageLocalPath);
				if (bm != null) {
					Object object = view.getTag() ;
					// The bitmap is applied only while the view's tag still equals the requested
					// key, so a view retagged for another key in the meantime keeps its own image.
					if(object != null && StringUtils.isEquals(imageUrl, String.valueOf(object))){
						imageView.setImageBitmap(bm);
					}
				}
			}

			@Override
			public void onPreGet(String imageUrl, View view) {

			}

			@Override
			public void onGetNotInCache(String imageUrl, View view) {
				if (view != null && view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					// Shows a placeholder while the thumbnail is not yet cached.
					imageView.setImageResource(R.drawable.default_hot_video);
				}

			}

			@Override
			public void onGetFailed(String imageUrl, String imageLocalpath,
					View view, FailedReason failedReason) {
				
			}

		};
		IMAGE_CACHE.setOnImageSDCallbackListener(imageCallBack);
		// When the cache is full, the entries with the oldest last-used time are removed first.
		IMAGE_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<String>());
	}

	@Override
	public void jumpToShareActivity(String videopath) {
		Bundle bundle = new Bundle();
		bundle.putString("videopath", videopath);
		bundle.putInt(EXTRA_PID, mPid);
		Intent intent = new Intent(this,ShareActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
