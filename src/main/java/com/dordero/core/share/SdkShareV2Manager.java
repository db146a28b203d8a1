/*
 * Persists each video's upload status in a DBShareMap keyed by the video path or id, then forwards
 * every upload callback to ShareManager. Each status callback reads the stored record, sets a new
 * ShareType status, writes the record back and then calls the superclass, so the database is
 * updated before any listener runs. uploadPreparing is the one entry point that stores a
 * caller-supplied record; the other callbacks only change records already present.
 * createUploadTask chooses between a chunked UploadTaskV2 and a QiNiuUploadTask from the upload
 * config.
 */
package com.dordero.core.share;

import android.content.Context;

import com.dordero.core.ShareManager;
import com.dordero.core.ShareType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdkShareV2Manager extends ShareManager {

    private final DBShareMap dbShareMap;

    public SdkShareV2Manager(Context context){
        super(context);
        // The status database is a file inside the app's private files directory, so records
        // outlive the process and getUnFinishedFileList can report uploads left undone.
        dbShareMap = new DBShareMap(context.getFilesDir() + File.separator +".DB3");
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public int getVideoStatus(String videoPath) {
        ShareFileInfo shareFileInfo = dbShareMap.get(videoPath);
        if (shareFileInfo != null) {
            return shareFileInfo.getStatus();
        }
        // A path with no stored record reports the UNKNOW status instead of null.
        return ShareType.UNKNOW.value();
    }

    @Override
    public ShareFileInfo getVideoInfo(String videoPath) {
        return dbShareMap.get(videoPath);
    }

    @Override
    public List<ShareFileInfo> getUnFinishedFileList() {
        return dbShareMap.getUndoneList();
    }

    @Override
    public void release() {
    }

    @Override
    public void onUploadFailed(String videoId, int errorCode, String description) {
        // The failure is always forwarded to the superclass, even when no record exists; only a
        // stored record gets the ERROR status.
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.ERROR.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        }
        super.onUploadFailed(videoId, errorCode, description);
    }

    @Override
    public void uploadPreparing(String videoPath, ShareFileInfo shareFileInfo) {
        // The passed record is written whether or not one already exists, so this creates the
        // entry that later callbacks look up; it then forwards to onUploadPreparing.
        shareFileInfo.setStatus(ShareType.PREING.value());
        dbShareMap.insertOrUpdate(videoPath, shareFileInfo);
        super.onUploadPreparing(videoPath);
    }

    @Override
    public void onUploadImage(int progress) {
        super.onUploadImage(progress);
    }

    @Override
    public void onUploadPrepared(String videoPath, String sharePath) {
        // The share path is saved on the record together with the PREPARED status in one write.
        ShareFileInfo shareInfo = getVideoInfo(videoPath);
        if (shareInfo != null) {
            shareInfo.setSharePath(sharePath);
            shareInfo.setStatus(ShareType.PREPARED.value());
            dbShareMap.insertOrUpdate(videoPath, shareInfo);
        }
        super.onUploadPrepared(videoPath, sharePath);
    }

    @Override
    public void onUploadStarted(String videoId) {
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.STARTUPLOAD.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        }
        super.onUploadStarted(videoId);
    }

    @Override
    public void onUploadCompleted(String videoId) {
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.FINISH.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        }
        super.onUploadCompleted(videoId);
    }

    @Override
    public void onUploadPaused(String videoId) {
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.PAUSE.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        }
        super.onUploadPaused(videoId);
    }

    @Override
    protected BaseUploadTask createUploadTask(ShareFileInfo uploadingFile, List<String> chunks, UploadConfig config) {
        BaseUploadTask uploadTask;
        // A switch of 0 selects the chunked upload: each chunk string must parse as an int and
        // becomes an index to skip, and null chunks give an empty list, so every chunk is sent;
        // any other value uses the token-based task.
        if(config.uploadSwitch==0){
            List<Integer> newList = new ArrayList<>();
            if (chunks != null) {
                for (String chunk : chunks) {
                    newList.add(Integer.parseInt(chunk));
                }
            }
            uploadTask = new UploadTaskV2(this, uploadingFile, newList);
        }else{
            uploadTask = new QiNiuUploadTask(this, uploadingFile, config.token);
        }
        return uploadTask;
    }
}
