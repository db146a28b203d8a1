/*
 * Uploads a video file to the API host in 32 KiB chunks over several worker threads and reports
 * progress and the outcome through ShareManager. startUpload counts the chunks, removes the
 * indices the server already holds and starts up to five UploadChildThreads. Each thread takes
 * indices from the shared queue under LOCK, reads that chunk from a shared RandomAccessFile and
 * posts it as a multipart form with up to three attempts. The last thread to finish reports the
 * result as paused, completed or failed and then closes the file; stopUpload only sets a flag that
 * the workers poll.
 */
package com.dordero.core.share;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.ShareManager;
import com.dordero.core.http.Result;
import com.dordero.core.utils.HttpUtils;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadTaskV2 extends BaseUploadTask {
    /**
     * Result code used when a cancel is noticed; it is skipped when the threads' error codes are
     * combined, so a cancel is reported as a pause and not as a failure.
     */
    public static final int USER_CANCEL = -3;
    private RandomAccessFile mSourceFile;
    private List<UploadChildThread> mThreadList;
    private Integer mTotalChunkCount = 0;
    /**
     * Incremented by workers under LOCK after each successful chunk and read by calculateProgress.
     */
    private Integer mAlreadyUploadedChunkCount = 0;
    /**
     * 32768 bytes; it fixes both the chunk count and the seek offset of each chunk.
     */
    private int mChunkSize = 32*1024;
    /**
     * Queue of chunk indices still to send; workers remove its head under LOCK in getNextChunk.
     */
    private List<Integer> mNeedUploadChunks;
    private List<Integer> mAlreadyUploadChunks;
    private File mVideoFile;
    /**
     * Set by stopUpload and checked by workers before each attempt and after each chunk; running
     * requests are not interrupted.
     */
    private boolean mIsCancel;
    private Object LOCK = new Object();

    protected UploadTaskV2(ShareManager shareManager, ShareFileInfo uploadingFile, List<Integer> existsParts) {
        super(shareManager, uploadingFile);
        mThreadList = new ArrayList<UploadChildThread>();
        // With no file info the method returns early and leaves the file fields null, so
        // startUpload later reports error -2.
        if(uploadingFile==null){
            LogUtils.d("uploadingFile is null");
            return;
        }
        mAlreadyUploadChunks = existsParts;
        try {
            String videoPath = uploadingFile.getVideoPath();
            mVideoFile = new File(videoPath);
            // If the file cannot be opened, the exception is dropped and mSourceFile stays null,
            // which sends startUpload down the same -2 failure path.
            mSourceFile = new RandomAccessFile(videoPath, "r");
        } catch (FileNotFoundException e) {
        }
    }

    public boolean isCanceled() {
        return mIsCancel;
    }

    @Override
    public void stopUpload() {
        mIsCancel = true;
    }

    @Override
    public void startUpload() {

        if (mVideoFile == null || !mVideoFile.exists() || mSourceFile == null) {
            mShareManager.onUploadFailed(mShareFile.getVideoId(),
                                         -2,
                                         "SHARE_FILE_NOT_EXISTS["+mShareFile.getVideoPath()+"]");
            return;
        }

        // For example, a 100000-byte file gives 100000 / 32768 = 3 with a remainder, so 4 chunks.
        mTotalChunkCount = getTotalChunkCount(mVideoFile.length());

        final int needUploadChunks = initNeedUploadChunks();
        // When the server already holds every chunk, completion is reported at once and no thread
        // starts.
        if (needUploadChunks == 0) {
            mShareManager.onUploadCompleted(mShareFile.getVideoId());
            clearChunksAndFile();
            return;
        }

        LogUtils.i("mTotalChunkCount = " + mTotalChunkCount + ", needUploadChunks = " + needUploadChunks);

        mShareManager.onUploadStarted(mShareFile.getVideoId());

        // With 4 chunks and 1 still needed, 3 count as already uploaded, so the first progress
        // report is 75.0.
        mAlreadyUploadedChunkCount = mTotalChunkCount - needUploadChunks;
        mShareManager.onUploadProgress(mShareFile.getVideoId(), calculateProgress());

        // The thread count is the smaller of 5 and the number of chunks left: 3 chunks left give 3
        // threads.
        int maxCount = 5;
        if (mNeedUploadChunks != null && mNeedUploadChunks.size() > 0) {
            maxCount = mNeedUploadChunks.size() > maxCount ? maxCount : mNeedUploadChunks.size();
        }
        final int threadMaxNum = maxCount;
        LogUtils.i("LC maxThreads = " + threadMaxNum);
        for (int i = 0; i < threadMaxNum && i < mTotalChunkCount && i<mNeedUploadChunks.size(); ++i) {
            UploadChildThread threadOne = new UploadChildThread("threadName " + i);
            mThreadList.add(threadOne);
        }

        // A worker's finishing check also locks mThreadList, so a thread that ends quickly cannot
        // scan the list until every thread has been started.
        synchronized (mThreadList) {
            for (UploadChildThread thread : mThreadList) {
                if (null != thread && !thread.isInterrupted()) {
                    thread.start();
                }
            }
        }
    }

    private class UploadChildThread extends Thread {

        /**
         * Written and read only while holding the mThreadList lock in run.
         */
        private boolean isCurrentUploadFinished = false;
        /**
         * Stays 0 unless an upload attempt fails, when it takes that result's code.
         */
        private int errorCode;

        public UploadChildThread(String string) {
            this.setName(string);
        }

        @Override
        public void run() {
            final String videoId = mShareFile.getVideoId();
            while (true) {
                // -1 means the queue is empty or was cleared, which ends this worker.
                int chunkIndex = getNextChunk(getName());
                if (-1 == chunkIndex) {
                    break;
                } else if (isInterrupted()) {
                    break;
                }

                LogUtils.i("start upload Chunk = " + chunkIndex);

                HttpPost httpPost;
                // The endpoint is chosen by the first positive id, checked in the order party,
                // demand, goods, and otherwise the general upload endpoint.
                if (mShareFile.getmPid() > 0) {
                    httpPost = new HttpPost(Constants.API_HOST + "/party_video_upload/upload_chunk");
                } else if (mShareFile.getDemandId() > 0) {
                    httpPost = new HttpPost(Constants.API_HOST + "/demand_video_upload/upload_chunk");
                } else if (mShareFile.getGoodsId() > 0) {
                    httpPost = new HttpPost(Constants.API_HOST + "/goods_video_upload/upload_chunk");
                } else {
                    httpPost = new HttpPost(Constants.API_HOST + "/video/upload_to_location");
                }

                LogUtils.d(httpPost.getURI().toString());

                // Allows three attempts for this chunk before giving up.
                Result ret = uploadFile(httpPost, chunkIndex, 3);

                // Checked after the request, so a chunk finished after a cancel is not counted
                // toward progress.
                if (isCanceled()) {
                    break;
                }
                if (ret.isSuccess()) {
                    synchronized (LOCK) {
                        mAlreadyUploadedChunkCount++;
                    }
                    mShareManager.onUploadProgress(videoId, calculateProgress());
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // One failed chunk stops only this worker; the other threads go on until the
                    // queue is empty.
                    errorCode = ret.getResult_code();
                    break;
                }
            }
            if (mThreadList != null) {
                boolean isAllThreadUploadFinished = true;
                int code = 0;
                // Each thread marks itself finished and scans all threads under one lock, so only
                // the last thread to enter sees every thread finished and reports the result once.
                // The code reported is the last nonzero, non-cancel error in list order.
                synchronized (mThreadList) {
                    isCurrentUploadFinished = true;
                    for (UploadChildThread thread : mThreadList) {
                        isAllThreadUploadFinished = thread.isCurrentUploadFinished && isAllThreadUploadFinished;
                        if (USER_CANCEL != thread.errorCode && thread.errorCode != 0) {
                            code = thread.errorCode;
                        }
                    }
                }

                // Cancel outranks errors: a canceled upload is reported as paused even if a thread
                // failed, and the file is closed in every branch.
                if (isAllThreadUploadFinished) {
                    if (isCanceled()) {
                        mShareManager.onUploadPaused(videoId);
                    } else {
                        if (code==0) {
                            mShareManager.onUploadCompleted(mShareFile.getVideoId());
                        } else {
                            mShareManager.onUploadFailed(videoId, code, "ERROR_CODE["+code+"]");
                        }
                    }
                    clearChunksAndFile();
                }
            }
        }

        /**
         * Retries by recursion with count lowered by one: 3 gives at most three attempts, and 0
         * gives -1. A cancel returns USER_CANCEL and a lost network returns -4, both without
         * calling itself again; a failed result or an I/O exception tries again.
         */
        private Result uploadFile(HttpPost httpPost, int chunkIndex, int count) {
            Result ret;
            if (isCanceled()) {
                ret = new Result(USER_CANCEL);
            } else if (count == 0) {
                ret = new Result(-1);
            } else if (!checkNetwork()) {
                ret = new Result(-4);
            } else {
                try {
                    ret = uploadFile(httpPost, chunkIndex);
                    if (!ret.isSuccess()){
                        LogUtils.d("chunkIndex = " + chunkIndex + "tryCount = " + (count - 1));
                        ret = uploadFile(httpPost, chunkIndex, count - 1);
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtils.w("chunkIndex = " + chunkIndex + "tryCount = " + count, e);
                    ret = uploadFile(httpPost, chunkIndex, count - 1);
                } catch (ClientProtocolException e) {
                    LogUtils.w("chunkIndex = " + chunkIndex + "tryCount = " + count, e);
                    ret = uploadFile(httpPost, chunkIndex, count - 1);
                } catch (IOException e) {
                    LogUtils.w("chunkIndex = " + chunkIndex + " tryCount = " + count, e);
                    ret = uploadFile(httpPost, chunkIndex, count - 1);
                }
            }
            return ret;
        }

        /**
         * Makes one attempt: builds a multipart form with the common params, the ids, file name,
         * full size, MD5, total chunk count, chunk index and the chunk bytes, then parses the
         * response into a Result.
         */
        private Result uploadFile(HttpPost httpPost, int chunkIndex) throws UnsupportedEncodingException, IOException, ClientProtocolException {
            MultipartEntity entity = new MultipartEntity();
            HttpUtils.addCommonParams(LYCore.context, entity);

            if (mShareFile.getmPid() > 0) {
                entity.addPart("tag_name", new StringBody(String.valueOf(mShareFile.getImageTag())));
                entity.addPart("party_id", new StringBody(String.valueOf(mShareFile.getmPid())));
            }
            if (mShareFile.getDemandId() > 0) {
                entity.addPart("demand_id", new StringBody(String.valueOf(mShareFile.getDemandId())));
            }
            if (mShareFile.getGoodsId() > 0) {
                entity.addPart("tag_name", new StringBody(String.valueOf(mShareFile.getImageTag())));
                entity.addPart("goods_id", new StringBody(String.valueOf(mShareFile.getGoodsId())));
            }

            entity.addPart("name", new StringBody(mShareFile.getFileName()));
            entity.addPart("size", new StringBody(String.valueOf(mVideoFile.length())));
            entity.addPart("md5key", new StringBody(mShareFile.getMD5()));
            if (chunkIndex >= 0) {
                entity.addPart("chunks", new StringBody(String.valueOf(mTotalChunkCount)));
                entity.addPart("chunk", new StringBody(String.valueOf(chunkIndex)));

                byte[] data = getChunkData(chunkIndex);

                // If the chunk cannot be read, the form is sent without a file part.
                if (data != null) {
                    ByteArrayBody byteBody = new ByteArrayBody(data, "file");
                    entity.addPart("file", byteBody);
                }
            }

            httpPost.setEntity(entity);

            HttpResponse execute = HttpUtils.getHttpClient().execute(httpPost);

            return HttpUtils.fromResponse(execute, Result.class);
        }
    }

    /**
     * For example, 4 of 8 chunks gives 400/8 = 50.0; no chunks give 0.
     */
    private float calculateProgress() {
        return mTotalChunkCount == 0 ? 0 : (mAlreadyUploadedChunkCount * 100.0f) / mTotalChunkCount;
    }

    /**
     * Lists every index from 0 to total minus 1 and then removes the server's indices; for 4
     * chunks with [1, 3] already held, [0, 2] remain and 2 is returned.
     */
    private int initNeedUploadChunks() {
        mNeedUploadChunks = new ArrayList<Integer>();
        for (int i = 0; i < mTotalChunkCount; ++i) {
            mNeedUploadChunks.add(i);
        }

        if (mAlreadyUploadChunks != null) {
            for (Integer chunkIndex : mAlreadyUploadChunks) {
                if (mNeedUploadChunks.contains(chunkIndex)) {
                    // chunkIndex is an Integer, so this removes that value and not a position; the
                    // contains check ignores indices outside the range.
                    mNeedUploadChunks.remove(chunkIndex);
                }
            }
        }
        return mNeedUploadChunks.size();
    }

    private byte[] getChunkData(int num) {
        // The shared RandomAccessFile is used by every worker, so the seek and read must happen
        // together under LOCK or one thread's seek could move another's read.
        synchronized (LOCK) {
            byte[] data;
            try {
                // The cast to long before multiplying keeps large offsets from overflowing int.
                mSourceFile.seek((long) num * mChunkSize);
                if (mTotalChunkCount - 1 == num) {
                    // the last chunk is full-sized when the length divides evenly
                    int lastSize = (int)(mVideoFile.length() % mChunkSize);
                    data = new byte[lastSize == 0 ? mChunkSize : lastSize];
                } else {
                    data = new byte[mChunkSize];
                }
                mSourceFile.read(data);
            } catch (IOException e) {
                LogUtils.e("getPartData failed", e);
                data = null;
            }
            return data;
        }
    }

    private int getTotalChunkCount(long length) {
        // Rounds up: any remainder adds one more chunk, and an empty file gives 0.
        return (int) ((length % mChunkSize) == 0 ? (length / mChunkSize) : (length / mChunkSize + 1));
    }

    private Integer getNextChunk(String threadName) {
        Integer nextInteger = -1;
        synchronized (LOCK) {
            if (mNeedUploadChunks.size() > 0) {
                nextInteger = mNeedUploadChunks.get(0);
                // Here the argument is an int, so the first position is removed, taking chunks in
                // ascending order.
                mNeedUploadChunks.remove(0);
            }
        }
        return nextInteger;
    }

    /**
     * Clearing the queue makes any worker still running get -1 from getNextChunk and stop; closing
     * happens only if the queue was created.
     */
    private void clearChunksAndFile() {
        synchronized (LOCK) {
            if (mNeedUploadChunks != null) {
                mNeedUploadChunks.clear();
                if (mSourceFile != null) {
                    try {
                        mSourceFile.close();
                    } catch (IOException e) {
                        LogUtils.e("accessFile close failed " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Asks the share manager whether the network is available for this video.
     */
    private boolean checkNetwork() {
        return mShareManager.checkNetwork(mShareFile.getVideoId());
    }
}
