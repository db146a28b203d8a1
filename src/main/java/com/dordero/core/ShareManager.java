/*
 * Coordinates video share uploads. publishVideo and resumePublishVideo build or look up a
 * ShareFileInfo and pass it to startShare, which checks the file, merges stored status and starts
 * a ShareThread. That thread checks the network and asks the server for chunk info with a form
 * POST. It may upload a preview image, then has the subclass create an upload task and records it
 * in mUploadTaskMaps. That map, mStartingIds and the subclass's getVideoStatus decide whether an
 * id counts as uploading. Listener callbacks received from tasks are logged and re-broadcast to
 * every registered listener.
 */
package com.dordero.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordero.core.http.Result;
import com.dordero.core.http.UploadInfoResult;
import com.dordero.core.share.BaseUploadTask;
import com.dordero.core.share.SdkShareV2Manager;
import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.HttpUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.MetadataMap;
import com.dordero.core.utils.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Acts both as the upload coordinator and as the listener that upload tasks report to; subclasses
 * supply status storage, stored file info and the concrete task type.
 */
public abstract class ShareManager implements LYCore.Sharer.SharerListener {
        
    /**
     * Copy-on-write list, so the broadcast loops below can iterate while other threads add or
     * remove listeners without a ConcurrentModificationException.
     */
    private List<LYCore.Sharer.SharerListener> shareListeners;
    protected Context mContext;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static ShareManager manager;
    
    protected ShareManager(Context context) {
        shareListeners = new CopyOnWriteArrayList<LYCore.Sharer.SharerListener>();
        // Assigned here although declared further down; field initializers, including
        // mStartingIds, have already run before this body starts.
        mUploadTaskMaps  = new ConcurrentHashMap<>();
        this.mContext = context;
        // A failure to start UploadService is only logged, so construction still succeeds.
        try {
            context.startService(new Intent(context, UploadService.class));
        } catch (Exception e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Returns the shared manager, creating an SdkShareV2Manager on the first call; later calls
     * ignore the context passed in.
     */
    protected static ShareManager getInstance(Context context) {
        if (manager == null) {
            manager = new SdkShareV2Manager(context);
        }
        return manager;
    }
    
    public void initialize() {};
    
    public void addShareListener(LYCore.Sharer.SharerListener listener) {
        // The contains check keeps a listener from being registered twice, which would make it
        // receive every callback twice.
        if (!shareListeners.contains(listener)) {
            shareListeners.add(listener);
        }
    }
    
    public void removeShareListener(LYCore.Sharer.SharerListener listener) {
        if (!shareListeners.isEmpty()) {
            if (shareListeners.contains(listener)) {
                shareListeners.remove(listener);
            }
        }
    }
    
    /**
     * The returned value is compared with ShareType values in isUploading.
     */
    abstract public int getVideoStatus(String videoId);
    abstract public void release();
    
    abstract public List<ShareFileInfo> getUnFinishedFileList();
    /**
     * Called from ShareThread with the chunk list from the server; the returned task is started
     * and then stored in mUploadTaskMaps.
     */
    abstract protected BaseUploadTask createUploadTask(ShareFileInfo fileInfo, List<String> parts, UploadConfig conf);
    /**
     * May return null; startShare and resumePublishVideo both check for that.
     */
    abstract public ShareFileInfo getVideoInfo(String videoId);
    
    /**
     * Builds a fresh ShareFileInfo from the arguments and hands it to startShare; when the path
     * does not exist the file name is left empty and startShare reports failure code -2.
     */
    public void publishVideo(String videoId, String videoPath, String title,
            String description, String mBitmapPath, int mPid,String mImageTag,int demandId,int goodsId) {
        ShareFileInfo shareFileInfo = new ShareFileInfo();
        File file = new File(videoPath);
        shareFileInfo.setFileName(file.exists() ? file.getName() : "");
        shareFileInfo.setVideoPath(videoPath);
        shareFileInfo.setVideoId(videoId);
        shareFileInfo.setTitle(title);
        shareFileInfo.setDescription(description);
        // The file MD5 is computed synchronously on the caller's thread; it later keys the share
        // URL, the md5key parameter and the metadata and game id lookups.
        shareFileInfo.setMD5(MD5Utils.getFileMd5(videoPath));
        shareFileInfo.setmBitmapPath(mBitmapPath);
        shareFileInfo.setmPid(mPid);
        shareFileInfo.setImageTag(mImageTag);
        shareFileInfo.setDemandId(demandId);
        shareFileInfo.setGoodsId(goodsId);
        startShare(shareFileInfo);
    }
    
    /**
     * Upload tasks keyed by video id; an entry exists from just after startUpload until
     * pausePublishVideo, onUploadPaused or onUploadFailed removes it.
     */
    private Map<String, BaseUploadTask> mUploadTaskMaps;

    /** Ids whose ShareThread runs; startShare starts no second one for them. */
    private final Set<String> mStartingIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    
    /**
     * A null or empty id stops every task in the map without removing entries here; a specific id
     * stops that task and removes its entry, and an unknown id does nothing.
     */
    public void pausePublishVideo(String videoId) {
        if(TextUtils.isEmpty(videoId)) {
            Iterator<BaseUploadTask> iterator = mUploadTaskMaps.values().iterator();
            while (iterator.hasNext()) {
                BaseUploadTask task = iterator.next();
                task.stopUpload();
            }
            return;
        }
        
        if(mUploadTaskMaps.containsKey(videoId)) {
            BaseUploadTask uploadTask = mUploadTaskMaps.get(videoId);
            uploadTask.stopUpload();
            mUploadTaskMaps.remove(videoId);
        }
    }
    
    /**
     * With a null or empty id, restarts each unfinished file the subclass lists that has no task
     * entry and is not uploading; with a specific id, looks up its stored info and restarts it
     * under the same test.
     */
    public void resumePublishVideo(String videoId) {
        if(TextUtils.isEmpty(videoId)) {
            List<ShareFileInfo> shareFileInfos = getUnFinishedFileList();
            if(shareFileInfos != null) {
                for(ShareFileInfo shareFileInfo : shareFileInfos) {
                    String vid = shareFileInfo.getVideoId();
                    if(!mUploadTaskMaps.containsKey(vid) && !isUploading(vid)) {
                        startShare(shareFileInfo);
                    }
                }
            }
            return;
        }
        
        if(!mUploadTaskMaps.containsKey(videoId) && !isUploading(videoId)) {
            ShareFileInfo shareFileInfo = getVideoInfo(videoId);
            if (shareFileInfo != null) {
                startShare(shareFileInfo);
            }
        }
    }
    
    /**
     * Passed to createUploadTask; ShareThread creates it with the defaults, uploadSwitch 0 and a
     * null token.
     */
    public class UploadConfig {
        public int uploadSwitch = 0;
        public String token;

        protected UploadConfig(){}
    }
    
    /**
     * Runs just before a ShareThread is created; by default it only broadcasts onUploadPreparing,
     * and shareFileInfo is there for subclasses that override it.
     */
    protected void uploadPreparing(final String videoId, ShareFileInfo shareFileInfo) {
        onUploadPreparing(videoId);
    }

    /**
     * An id counts as uploading only when its stored status is not ERROR, FINISH or UNKNOW and a
     * task is registered for it; for example, status FINISH gives false even if a task entry
     * remains.
     */
    public boolean isUploading(String videoId) {
        int status = getVideoStatus(videoId);
        boolean uploading;
        if (status == ShareType.ERROR.value()
                || status == ShareType.FINISH.value()
                || status == ShareType.UNKNOW.value()){
            uploading = false;
        } else {
            uploading = mUploadTaskMaps != null && mUploadTaskMaps.containsKey(videoId);
        }
        return uploading;
    }
    
    /**
     * Returns false only when the path is empty or the file is missing, after reporting failure
     * code -2; every other case returns true, whether or not a thread is started.
     */
    protected boolean startShare(final ShareFileInfo shareFile) {
        boolean result = true;
        final String videoId = shareFile.getVideoId();
        final String videoPath = shareFile.getVideoPath();
        
        if(TextUtils.isEmpty(videoPath)) {
            onUploadFailed(videoId, -2, "SHARE_FILE_NOT_EXISTS");
            result = false;
            return result;
        }
        
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            onUploadFailed(videoId, -2, "SHARE_FILE_NOT_EXISTS");
            result = false;
            return result;
        }
        
        
        // Stored info, when present, either announces the saved share path of a finished video or
        // copies its status and share path into the new object; a finished video still goes on to
        // the checks below.
        ShareFileInfo fileStatus = getVideoInfo(shareFile.getVideoId());
        if (fileStatus != null) {
            if (fileStatus.getStatus() == ShareType.FINISH.value()) {
                onUploadPrepared(videoId, fileStatus.getSharePath());
            } else {
                shareFile.setStatus(fileStatus.getStatus());
                shareFile.setSharePath(fileStatus.getSharePath());
            }
        }
        
        // If an upload is already running or starting for this id, no second thread is started and
        // the result is still true.
        if (!isUploading(videoId) && mStartingIds.add(videoId)) {
            uploadPreparing(videoId, shareFile);
        } else {
            return result;
        }

        // Network and HTTP work happen on this thread, so startShare returns without waiting for
        // the server.
        ShareThread shareThread = new ShareThread(shareFile);
        shareThread.start();
        
        return result;
    }
    
    /**
     * Runs one start attempt for one video; the finally block releases the id claimed in
     * startShare on every path out of run, including early returns and exceptions.
     */
    private class ShareThread extends Thread {
        private final ShareFileInfo mShareInfo;

        public ShareThread(ShareFileInfo shareInfo) {
            this.mShareInfo = shareInfo;
        }

        @Override
        public void run() {
            String videoId = this.mShareInfo.getVideoId();
            try {
                //检查网络，看是否允许上传
                if(!checkNetwork(videoId)) {
                    onUploadFailed(videoId, -4, "SHARE_NETWORK_NOT_ALLOW_UPLOAD");
                    return;
                }

                // Re-checked on this thread, so a task that is already registered and active ends
                // the run without contacting the server.
                if (!isUploading(videoId)) {
                    // Never null: a non-200 response gives a newly constructed result and an
                    // exception gives one with code -1, which falls to the failure branch below.
                    UploadInfoResult result = getFileUploadInfo(this.mShareInfo);
                    int result_code = result.getResult_code();
                    String shareUrl = getShareUrl(this.mShareInfo);
                    // For code 1061 no chunks are transferred: the share URL is stored, the status
                    // is set to FINISH and completion is broadcast right away.
                    if (result_code == 1061) {
                        this.mShareInfo.setSharePath(shareUrl);
                        onUploadPrepared(videoId, shareUrl);
                        this.mShareInfo.setStatus(ShareType.FINISH.value());
                        onUploadCompleted(videoId);
                    } else if (result_code == 1) {
                        onUploadPrepared(videoId, shareUrl);
                        UploadConfig conf = new UploadConfig();
                        if (!isUploading(videoId)) {
                            // The preview image is uploaded only when the server returns an empty
                            // image URL, so a null URL skips it; exceptions from that upload are
                            // printed and the video upload continues.
                            if ("".equals(result.getImageUrl())) {
                                HttpPost httpPost = new HttpPost(Constants.API_HOST
                                        + "/video/upload_video_preview_image");
                                try {
                                    uploadFile(httpPost, this.mShareInfo.getmBitmapPath(), this.mShareInfo.getMD5());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                };
                            }
                            // The chunk list from the server response is passed to the task
                            // unchanged.
                            ArrayList<String> filePartList = result.getChunks();
                            BaseUploadTask task = createUploadTask(this.mShareInfo, filePartList, conf);
                            task.startUpload();
                            // Only this map entry makes isUploading return true for the id, and it is
                            // added after startUpload. Until then, mStartingIds keeps a second
                            // startShare or resumePublishVideo from starting the same video.
                            ShareManager.this.mUploadTaskMaps.put(videoId, task);
                        }
                    } else {
                        onUploadFailed(videoId, result_code, "SHARE_FAILED_UNKNOWN[result_code = " + result_code + "]");
                    }
                }
            } finally {
                // Once the task is registered, or the attempt has ended, the id may start again.
                mStartingIds.remove(videoId);
            }
        }
    }
    
    /**
     * Drops the task entry before notifying listeners, so isUploading turns false and a later
     * resume can start the id again.
     */
    @Override
    public void onUploadFailed(String videoId, int errCode, String errMessage) {
        LogUtils.e("onUploadFailed videoId = " + videoId + ", errorCode = " + errCode
                + ", errorMsg = " + errMessage);
        if(mUploadTaskMaps.containsKey(videoId)) {
            mUploadTaskMaps.remove(videoId);
        }
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadFailed(videoId, errCode, errMessage);
                }
            }
        }
        
    }

    /**
     * Like the other broadcast methods, forwards to each registered listener and skips null
     * entries.
     */
    @Override
    public void onUploadPreparing(String videoId) {
        LogUtils.d("onUploadPreparing videoId = " + videoId);
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadPreparing(videoId);
                }
            }
        }
    }

    @Override
    public void onUploadPrepared(String videoId, String url) {
        LogUtils.d("onUploadPrepared videoId = " + videoId + " , url = " + url);
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadPrepared(videoId, url);
                }
            }
        }
    }

    /**
     * Called for each progress report, so each one is also written to the debug log.
     */
    @Override
    public void onUploadProgress(String videoId, float progress) {
        LogUtils.d("onUploadProgress videoId = " + videoId + " , progress = " + progress);
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadProgress(videoId, progress);
                }
            }
        }
        
    }

    @Override
    public void onUploadStarted(String videoId) {
        LogUtils.d("onUploadStarted videoId = " + videoId);
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadStarted(videoId);
                }
            }
        }
    }
    
    /**
     * Carries the result code of the preview image upload from uploadFile; unlike the other
     * callbacks it is not logged.
     */
    @Override
    public void onUploadImage(int code) {
    	if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadImage(code);
                }
            }
        }
    }

    @Override
    public void onUploadCompleted(String videoId) {
        LogUtils.i("onUploadCompleted videoId = " + videoId );
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadCompleted(videoId);
                }
            }
        }
    }
    
    /**
     * Like onUploadFailed, removes the task entry first so the id can be resumed later.
     */
    @Override
    public void onUploadPaused(String videoId) {
        LogUtils.i("onUploadPaused videoId = " + videoId);
        if(mUploadTaskMaps.containsKey(videoId)) {
            mUploadTaskMaps.remove(videoId);
        }
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                if (listener != null) {
                    listener.onUploadPaused(videoId);
                }
            }
        }
    }
    
    /**
     * Sends a multipart POST with the common parameters, an image part named file when the path
     * names an existing file that reads successfully, and the md5key part; without the image the
     * request is still sent. Encoding and network errors propagate to the caller, and the parsed
     * result code is broadcast through onUploadImage.
     */
    public Result uploadFile(HttpPost httpPost,String imagePath,String md5Key) throws UnsupportedEncodingException, IOException, ClientProtocolException{
    	MultipartEntity multiEntity = new MultipartEntity(); 
    	HttpUtils.addCommonParams(LYCore.context, multiEntity);
    	if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file != null && file.exists()) {
				// The whole image is read into memory before it is added as a part.
				byte[] data = FileUtils.getBytesFromFile(file);
				if (data != null) {
					ByteArrayBody bab = new ByteArrayBody(
							data, file.getName());
					System.out.println("file : ====" + file.getName());
					multiEntity.addPart("file", bab);

				}
			}
			
		}
    	multiEntity.addPart("md5key", new StringBody(md5Key));
    	
    	httpPost.setEntity(multiEntity);
		
		HttpResponse httpResponse = HttpUtils.getHttpClient().execute(httpPost);
		Result imageResult = (Result) HttpUtils.fromResponse(httpResponse, Result.class);
		int code = imageResult.getResult_code();
		System.out.println("===================>>" + code);
		onUploadImage(code);
		
		return imageResult;
    }

    /**
     * The URL depends only on the file MD5, as SHARE_HOST plus /video/play/ plus the MD5, so
     * identical files map to the same share URL.
     */
    private String getShareUrl(final ShareFileInfo shareFileInfo) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Constants.SHARE_HOST).append("/video/play/").append(shareFileInfo.getMD5());
        return sb.toString();
    }
    
    /**
     * Used only to tell the server how many chunks the file splits into.
     */
    private static final int SHARE_EVERY_PART_SIZE_LENGTH = 32768; // 每块大小
    
    /**
     * Ceiling division: 65536 bytes gives 2 parts, 65537 bytes gives 3, and an empty file gives 0.
     */
    private int getTotalPartsCount(long totalLength) {
        long totalPart = totalLength % SHARE_EVERY_PART_SIZE_LENGTH == 0 ? totalLength / SHARE_EVERY_PART_SIZE_LENGTH
                : (totalLength / SHARE_EVERY_PART_SIZE_LENGTH + 1);
        return (int) totalPart;
    }
    
    /**
     * Builds and sends the get_chunk request. The endpoint is chosen by the first positive id in
     * the order party, demand, goods, falling back to the plain video endpoint, while every
     * positive id is also sent as its own parameter.
     */
    private UploadInfoResult getFileUploadInfo(ShareFileInfo shareFileInfo) {
    	System.out.println("------------GoodsId-" + shareFileInfo.getGoodsId());
        UploadInfoResult result;
     // 根据派对或者需求选择不同的网址
        final String httpUrl;
        if (shareFileInfo.getmPid() > 0) {
        httpUrl = new StringBuilder(String.valueOf(Constants.API_HOST)).append(
                "/party_video_upload/get_chunk").toString();
        }else if(shareFileInfo.getDemandId() > 0){
        	httpUrl = new StringBuilder(String.valueOf(Constants.API_HOST)).append(
                    "/demand_video_upload/get_chunk").toString();
        }else if(shareFileInfo.getGoodsId() > 0){
        	httpUrl = new StringBuilder(String.valueOf(Constants.API_HOST)).append(
                    "/goods_video_upload/get_chunk").toString();
        }else {
        httpUrl = new StringBuilder(String.valueOf(Constants.API_HOST))
                .append("/video/get_chunk").toString();
        }
        // 封装get_chunk提交的参数
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Name and size are read from the file when the request is built; a missing file has
        // length 0 and so reports 0 chunks.
        File file = new File(shareFileInfo.getVideoPath());
        final long fileSize = file.length();
        final String md5 = shareFileInfo.getMD5();
        HttpUtils.addCommonParams(mContext, params);
        params.add(new BasicNameValuePair("name", file.getName()));
        params.add(new BasicNameValuePair("size", String.valueOf(fileSize)));
        params.add(new BasicNameValuePair("chunks", String.valueOf(getTotalPartsCount(fileSize))));

        // uid
        final int ownerId;
        // uid is the stored app user id when the platform preference equals app in any letter
        // case, otherwise the authorized user's uid, and 0 when no user is available.
        String platform = PreferencesUtils.getString(mContext, "platform", "");
        if (!TextUtils.isEmpty(platform) && "app".equalsIgnoreCase(platform)) {
            ownerId = PreferencesUtils.getInt(mContext, "app_userId", 0);
        } else {
            final Authorizer.User user = Authorizer.getInstance(mContext).getUser();
            if(user != null) {
                ownerId = user.getUid();
            } else {
                ownerId = 0;
            }
        }
        
        params.add(new BasicNameValuePair("uid", String.valueOf(ownerId)));
        
        // String.valueOf turns a null title or description into the text null rather than omitting
        // the parameter.
        params.add(new BasicNameValuePair("title", String.valueOf(shareFileInfo.getTitle())));
        params.add(new BasicNameValuePair("content", String.valueOf(shareFileInfo.getDescription())));
        params.add(new BasicNameValuePair("md5key", md5));
        
        
        String metadata = "";
        // Metadata recorded for this MD5 under the package name is sent as a JSON array; with none
        // recorded an empty string is sent.
        List<Metadata> metadatas = (List<Metadata>) MetadataMap.getMap(LYCore.PACKAGE_NAME).get(md5);
        if (metadatas != null && metadatas.size() > 0) {
            metadata = new Gson().toJson(metadatas);
        }
        params.add(new BasicNameValuePair("metadata", metadata));
        
        // cid is added only when a positive game id is stored for this MD5.
        final int gameId = PreferencesUtils.getGameId(mContext, md5);
        if (gameId > 0) {
            params.add(new BasicNameValuePair("cid", String.valueOf(gameId)));
        }
        if(shareFileInfo.getmPid() > 0) {
        	 params.add(new BasicNameValuePair("party_id", String.valueOf(shareFileInfo.getmPid())));
        }
        if(shareFileInfo.getDemandId() > 0) {
       	 params.add(new BasicNameValuePair("demand_id", String.valueOf(shareFileInfo.getDemandId())));
       }
        if(shareFileInfo.getGoodsId() > 0) {
          	 params.add(new BasicNameValuePair("goods_id", String.valueOf(shareFileInfo.getGoodsId())));
          }
        
        HttpPost httpPost = new HttpPost(httpUrl);
        try {
            HttpUtils.setHeaders(httpPost, null);
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            System.out.println("====================="+httpUrl);
            HttpResponse httpResponse = HttpUtils.getHttpClient().execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only a 200 response is parsed; any other status yields a default UploadInfoResult.
            if (statusCode == HttpStatus.SC_OK) {
                result = (UploadInfoResult) HttpUtils.fromResponse(httpResponse, UploadInfoResult.class);
                System.out.println("result====" + result.getImageUrl());
            } else {
                result = new UploadInfoResult();
            }
        } catch (Exception e) {
            LogUtils.w("get_chunk failed = \n" + LogUtils.getStackTraceString(e));
            result = new UploadInfoResult();
            result.setResult_code(-1);
        }

        return result;
    }
    
    /**网络检查辅助方法
     * @param videoId 
     * @return true : 有网络， false : 没有网络或没有wifi
     */
    public boolean checkNetwork(String videoId) {
    	// Without a context the check is skipped and uploading is allowed; otherwise the stored
    	// preference for uploading without wifi is passed to the connectivity check.
    	if(mContext != null) {
    	    boolean isNotWifiCanUpload = PreferencesUtils.isNotWifiCanUpload(mContext);
	        if (!AndroidUtils.checkNetWork(mContext, isNotWifiCanUpload)) {
	            return false;
	        }
    	}
        return true;
    }
    
}
