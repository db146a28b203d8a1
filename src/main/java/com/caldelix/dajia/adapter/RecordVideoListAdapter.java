/*
 * Backs a list of recorded video files with one row per File, showing its name, thumbnail and
 * duration, plus a share button whose label and background follow the upload status that the share
 * manager reports for the file's MD5. Rename and delete open dialogs and pass only the row
 * position to the CommonDialog.Callback, while deleteFile removes a file and its list entry
 * directly. Share forwards the file path to the optional ShareCallback, and play hands the file to
 * an external viewer. Durations are read on background threads and cached in a static map shared
 * by every instance, so a path already measured is not read again.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.trinea.android.common.service.impl.ImageSDCardCache;

import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.view.CommonDialog;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.dordero.core.LYCore;
import com.dordero.core.ShareManager;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享视频列表
 */
public class RecordVideoListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * After construction this is the caller's own list, because the constructors assign the
	 * reference, so removals in deleteFile also show in the caller's list.
	 */
	private List<File> mVideoList = new ArrayList<File>();
	/**
	 * Thumbnail cache supplied by the caller and queried by file path in getView.
	 */
	private ImageSDCardCache IMAGE_CACHE;
	private CommonDialog dialog ;
	/**
	 * Receives rename and delete requests by row position; when null, confirming either dialog
	 * does nothing.
	 */
	private CommonDialog.Callback mCallback;
	/**
	 * Only the second constructor sets this; when it is null a share tap only records the
	 * analytics event.
	 */
	private ShareCallback mShareCallback;
	private ShareManager shareManager;
	/**
	 * Static, so every adapter instance shares it. It maps an absolute path to its duration text,
	 * and every read and write synchronizes on the map because worker threads write to it.
	 */
	static HashMap<String, String> durationMap = new HashMap<String, String>();

	public RecordVideoListAdapter(Context context, String mVideoFolder, List<File> videoList, ImageSDCardCache cache, CommonDialog.Callback callback) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.mVideoList = videoList;
		IMAGE_CACHE = cache;
		this.mCallback = callback;
		shareManager = LYCore.getShareManager();
	}

	public RecordVideoListAdapter(Context context, String mVideoFolder, List<File> videoList, ImageSDCardCache cache, CommonDialog.Callback callback, ShareCallback shareCallback) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.mVideoList = videoList;
		IMAGE_CACHE = cache;
		this.mCallback = callback;
		this.mShareCallback = shareCallback;
		shareManager = LYCore.getShareManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mVideoList != null ? mVideoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final File file = mVideoList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.record_video_list_item, null);
			holder = new ViewHolder();
			holder.mVideoDuration = (TextView) convertView.findViewById(R.id.video_duration);
			holder.mPlayerBtn = (ImageButton) convertView.findViewById(R.id.play_btn);
			holder.mVideoIcon = (ImageView) convertView.findViewById(R.id.video_image);
			holder.mVideoNameText = (TextView) convertView.findViewById(R.id.video_name);
			holder.mRenameBtn = (Button) convertView.findViewById(R.id.rename_btn);
			holder.mDeleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
			holder.mShareBtn = (Button) convertView.findViewById(R.id.share_btn);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The MD5 is the key under which shareManager tracks upload state, and the delete listener
		// below captures it as well.
		final String md5 = MD5Utils.getFileMd5(file);
		LogUtils.d("upload_test", "adapter filename = "+ file.getName()+" ,md5 ="+ md5);
		int status = shareManager.getVideoStatus(md5);
		// A recycled row may carry the previous row's visibility, so the rename button is hidden
		// first; only status -1 and the default branch show it again.
		holder.mRenameBtn.setVisibility(View.INVISIBLE);
		LogUtils.d("upload_test", "upload_test status  = "+status);
		// Example: status 6 gives the continue-upload label on share_video_continue; status 3
		// gives the share label while isUploading is true and the continue-upload label on the
		// normal background when it is false; status 5 gives the success label on share_video_end.
		switch(status) {
		case -1://分享
			holder.mRenameBtn.setVisibility(View.VISIBLE);
			holder.mShareBtn.setText(R.string.list_share_text);
			holder.mShareBtn.setBackgroundResource(R.drawable.share_video_normal);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		case 1://分享
		case 2:
		case 3:
		case 4:
			if(shareManager.isUploading(md5)) {
				holder.mRenameBtn.setVisibility(View.INVISIBLE);
				holder.mShareBtn.setText(R.string.list_share_text);
				holder.mShareBtn.setBackgroundResource(R.drawable.share_video_normal);
				holder.mShareBtn.setTextColor(Color.WHITE);
			} else {
				holder.mRenameBtn.setVisibility(View.INVISIBLE);
				holder.mShareBtn.setText(R.string.list_continue_upload);
				holder.mShareBtn.setBackgroundResource(R.drawable.share_video_normal);
				holder.mShareBtn.setTextColor(Color.WHITE);
			}
			break;
		case 5://已完成
			holder.mRenameBtn.setVisibility(View.INVISIBLE);
			holder.mShareBtn.setText(R.string.item_share_success);
			holder.mShareBtn.setBackgroundResource(R.drawable.share_video_end);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		case 6://继续
			holder.mRenameBtn.setVisibility(View.INVISIBLE);
			holder.mShareBtn.setText(R.string.list_continue_upload);
			holder.mShareBtn.setBackgroundResource(R.drawable.share_video_continue);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		default:
			holder.mRenameBtn.setVisibility(View.VISIBLE);
			holder.mShareBtn.setText(R.string.list_share_text);
			holder.mShareBtn.setBackgroundResource(R.drawable.share_video_normal);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		}
		holder.mVideoNameText.setText(file.getName());
		holder.mVideoIcon.setTag(file.getPath());
		// When the cache call returns true, the icon also gets the default video background.
		if(IMAGE_CACHE.get(file.getPath(),holder.mVideoIcon)){
			holder.mVideoIcon.setBackgroundResource(R.drawable.default_hot_video);
		}
		holder.initMediaDuration(file);
		// Listeners are replaced on every bind so they capture this row's position, file and MD5
		// rather than those of the row the view was recycled from.
		holder.mRenameBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "click_record_vodeo_list_rename");

                CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(context);
                builder.setCancelable(true);
                builder.setConfirmStr(context.getResources().getString(R.string.dialog_confirm));
                final EditText view = new EditText(context);
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                view.setHint(context.getResources().getString(R.string.input_file_name));
                view.setBackgroundResource(R.drawable.list_item_bg);
                view.setLayoutParams(new LayoutParams(-1, -1));
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.update_now_text));
                
                builder.setContentView(view);
                builder.setConfirmListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 // Input is trimmed, so a name of only spaces counts as empty, shows the
						 // tip toast and never reaches toRename.
						 final String newName = view.getText().toString().trim();

						    if (mCallback != null) {
	                        // 更名
						    	if(TextUtils.isEmpty(newName)){
						    		ToastUtil.showToast(context, R.string.input_file_name_tips, 0);
						    	}else{
						    		mCallback.toRename(position, newName);
						    		AndroidUtils.hideKeyboard(holder.mRenameBtn);
						    	}
	                    }

					}
				});
                builder.create().createDialog(context, holder.mRenameBtn, false).show();
			}
		});
		holder.mDeleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion is refused before any dialog opens while this file's MD5 is still
				// uploading.
				if(shareManager.isUploading(md5)) {
					LogUtils.d("VideoListAdapter", mVideoList.get(position).getName() +" is Uploading and delete failed!");
					ToastUtil.showToast(context, R.string.upload_check_tip, 0);
					return;
				}
				 CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(context);
	                builder.setCancelable(true);
	                builder.setConfirmStr(context.getResources().getString(R.string.dialog_confirm));
	                LinearLayout layout= new LinearLayout(context);
	                layout.setOrientation(LinearLayout.VERTICAL);
	                layout.setGravity(Gravity.CENTER);
	                
	                ImageView imageView = new ImageView(context);
	                imageView.setBackgroundResource(R.drawable.recordvideo_delete_bg);
	                imageView.setLayoutParams(new LayoutParams(-2, -2));
	                TextView view = new TextView(context);
	                view.setGravity(Gravity.CENTER);
	                view.setLayoutParams(new LayoutParams(-1, -1));
	                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.update_now_text));
	                view.setText(context.getResources().getString(R.string.confirm_delete_this_video));
	                
	                layout.addView(imageView);
	                layout.addView(view);
	                
	                builder.setContentView(layout);
	                builder.setConfirmListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCallback != null) {
		                        System.out.println("mCallback = " + mCallback + ",delete");
		                        // 删除文件
		                        mCallback.toDelete(position);
		                    }

						}
					});
	                builder.create().createDialog(context, holder.mDeleteBtn, false).show();
			}
		});
			
		// The share listener keeps the path captured at bind time.
		holder.mShareBtn.setOnClickListener(new ShareOnclickListener(file.getPath()));
		holder.mPlayerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo(position);
				
			}
		});
		// The tag is set on every bind, reused views included, so the next getTag on this view
		// returns this holder.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches one row's child views so that binding a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		TextView mVideoDuration;
		private ImageView mVideoIcon;
		private TextView mVideoNameText;
		private Button mRenameBtn;
		private ImageButton mPlayerBtn;
		private Button mDeleteBtn;
		private Button mShareBtn;

		void initMediaDuration(File file) {
			if (file == null)
				return;
			final String key = file.getAbsolutePath();
			// The tag records which file this TextView currently shows, so an asynchronous result
			// can check that it still belongs here.
			mVideoDuration.setTag(file.getAbsolutePath());
			final boolean cached;
			final String cachedText;
			// containsKey and get are read together under the lock; containsKey is tested
			// separately because a stored null duration still counts as cached.
			synchronized (durationMap) {
				cached = durationMap.containsKey(key);
				cachedText = durationMap.get(key);
			}
			if (cached) {
				mVideoDuration.setText(cachedText);
			} else {
				// 在后台线程读取时长，读完后回到界面线程显示
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The read runs off the UI thread. Its result is stored even if the row
						// has since been reused, so later binds of this file hit the cache.
						final String temp = AndroidUtils.getMediaDuration(key);
						synchronized (durationMap) {
							durationMap.put(key, temp);
						}
						// post moves the update back to the UI thread, where the view may be
						// touched.
						mVideoDuration.post(new Runnable() {
							@Override
							public void run() {
								// Example: the row showed a.mp4, then scrolling rebound it to
								// b.mp4, so the tag now holds b's path and a's duration only goes
								// into the map.
								if (key.equals(mVideoDuration.getTag())) {
									mVideoDuration.setText(temp);
								}
							}
						});
					}
				}).start();
			}
		}
	}

	/**
	 * The file must exist and File.delete must succeed before the analytics event, the list
	 * removal, the refresh and the success toast happen; otherwise a failure or not-found toast
	 * appears and the list is left unchanged.
	 */
	public void deleteFile(int position) {

		if (mVideoList.get(position).exists()) {
			if (mVideoList.get(position).delete()) {
				MobclickAgent.onEvent(context, "click_record_vodeo_list_delete");
				mVideoList.remove(position);
				notifyDataSetChanged();
				ToastUtil.showToast(context, R.string.delete_successful, 0);
			} else {
				ToastUtil.showToast(context, R.string.delete_failed, 0);
			}
		} else {
			ToastUtil.showToast(context, R.string.file_not_exist, 0);
		}
	}

	/**
	 * 播放录制的视频
	 * 
	 * @param position
	 */
	private void playVideo(int position) {
		// Hands the file URI, typed as video/mp4, to whichever app handles viewing that type.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(mVideoList.get(position)), "video/mp4");
		context.startActivity(it);
	}


	/**
	 * Implemented by the host to open sharing for the given file path.
	 */
	public interface ShareCallback {
		void jumpToShareActivity(String path);
	}

	/**
	 * Stores one path per bind so each row's share tap reports its own file.
	 */
	private class ShareOnclickListener implements OnClickListener {
		private String path;

		public ShareOnclickListener(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "click_record_vodeo_list_share");
			if (mShareCallback != null) {
				
				mShareCallback.jumpToShareActivity(path);
			}
		}
	}
}
