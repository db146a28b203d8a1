/*
 * Uploads one video file to the cloud store in a single multipart POST on its own thread, and
 * reports through the share manager. The form carries the token given at construction, the file's
 * MD5 as the object key, and the file itself. A missing file is reported as failed at once.
 * Otherwise "started" comes first, followed by completed, paused or failed. stopUpload only sets a
 * flag that is read after the POST returns, so the transfer runs to its end and is then reported
 * as paused.
 */
package com.dordero.core.share;

import com.dordero.core.ShareManager;
import com.dordero.core.utils.HttpUtils;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Uploads the whole video to QiNiu cloud in one form post (token from get_chunk, key = file MD5).
 * Used only when the server switches QiNiu on.
 */
class QiNiuUploadTask extends BaseUploadTask {
	/** The cloud store is outside this machine: the setting dajia.qiniu.host points it here. */
	private static final String UPLOAD_URL = System.getProperty("dajia.qiniu.host", com.dordero.core.Constants.API_HOST);
	private final String mToken;
	/**
	 * volatile so the flag set by stopUpload on another thread is seen by the upload thread.
	 */
	private volatile boolean mIsCancel;

	QiNiuUploadTask(ShareManager shareManager, ShareFileInfo shareFile, String token) {
		super(shareManager, shareFile);
		mToken = token;
	}

	@Override
	public void startUpload() {
		// The POST blocks until the whole file is sent, so it runs off the caller's thread. Each
		// call starts a new thread.
		new Thread() {
			@Override
			public void run() {
				String videoId = mShareFile.getVideoId();
				File file = new File(mShareFile.getVideoPath());
				if (!file.exists()) {
					// Code -2 marks a missing file, and onUploadStarted is not sent in this case.
					mShareManager.onUploadFailed(videoId, -2, "SHARE_FILE_NOT_EXISTS[" + file + "]");
					return;
				}
				mShareManager.onUploadStarted(videoId);
				try {
					MultipartEntity entity = new MultipartEntity();
					// String.valueOf turns a null token into the text "null" instead of throwing.
					entity.addPart("token", new StringBody(String.valueOf(mToken)));
					entity.addPart("key", new StringBody(mShareFile.getMD5()));
					entity.addPart("file", new FileBody(file));
					HttpPost httpPost = new HttpPost(UPLOAD_URL);
					httpPost.setEntity(entity);
					HttpResponse response = HttpUtils.getHttpClient().execute(httpPost);
					int code = response.getStatusLine().getStatusCode();
					if (response.getEntity() != null) {
						// The response body is drained so the shared client's connection can be
						// reused; only the status code is used.
						response.getEntity().consumeContent();
					}
					// A cancel made during the POST takes priority over the result, even a 200.
					if (mIsCancel) {
						mShareManager.onUploadPaused(videoId);
					} else if (code == HttpStatus.SC_OK) {
						// A single POST has no intermediate steps, so progress jumps straight to
						// 100 just before completion.
						mShareManager.onUploadProgress(videoId, 100f);
						mShareManager.onUploadCompleted(videoId);
					} else {
						// Any non-200 status is a failure carrying that status, for example 401
						// gives "QINIU_UPLOAD_FAILED[401]".
						mShareManager.onUploadFailed(videoId, code, "QINIU_UPLOAD_FAILED[" + code + "]");
					}
				} catch (IOException e) {
					LogUtils.w("qiniu upload failed", e);
					// Network errors use code -1, which keeps them apart from HTTP status codes.
					mShareManager.onUploadFailed(videoId, -1, "QINIU_UPLOAD_FAILED[" + e.getMessage() + "]");
				}
			}
		}.start();
	}

	/** Takes effect when the running post returns. */
	@Override
	public void stopUpload() {
		mIsCancel = true;
	}
}
