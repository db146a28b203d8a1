/*
 * Base recorder that applies shared checks before recording starts, forwards recorder callbacks to
 * every registered listener, and collects metadata while a recording runs. A single instance is
 * created lazily by getInstance, and the stored "platform" preference or the detected engine
 * decides which subclass it is. Subclasses supply isSupported, isRecording, isPaused, initialize
 * and release, and the base checks call them. A typical run is startRecording (stores
 * mVideoSavePath), then onRecordingStarted (clears metadata), then setMetadata calls, then
 * onRecordingStopped. That last step stores the metadata under the file's MD5, asks the media
 * scanner to index the file and resets the path.
 */
package com.dordero.core;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.MetadataMap;
import com.dordero.core.utils.PreferencesUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the recorder listener itself, so the engine reports to this object and it relays each
 * event to the registered listeners.
 */
public abstract class RecordManager implements LYCore.Recorder.RecorderListener {
    public static final String KEY_AUDIO_ENABLE = "audioEnable";
    public static final String KEY_BIT_RATE = "videoBitRate";
    public static final String KEY_FRAME_RATE = "videoFrameRate";
    public static final String KEY_VIDEO_PATH = "videoDstFilePath";
    public static final String KEY_VIDEO_QUALITY = "videoDefinition";
    /**
     * Shared instance, created on the first getInstance call and then returned unchanged.
     */
    private static RecordManager manager;
    /**
     * Metadata for the current recording only: cleared when a recording starts or fails, and
     * copied into mMetadataMap when it stops.
     */
    private List<Metadata> mMetadataList;
    /**
     * Copy-on-write, so a listener that registers or unregisters during a callback does not
     * disturb the loop that is dispatching it.
     */
    private List<LYCore.Recorder.RecorderListener> recorderListeners;
    protected Context mContext;
    /**
     * Maps a recorded file's MD5 to the metadata gathered while that file was recorded.
     */
    protected Map<String, List<Metadata>> mMetadataMap;
    /**
     * Limits are in seconds; the defaults of 10 and 1800 are replaced by RecordConfig values in
     * the constructor.
     */
    protected int maxRecordTime;
    protected int minRecordTime;
    /**
     * Output path of the current recording; null between recordings and after onRecordingPrepared.
     */
    protected String mVideoSavePath;

    class Mp4FileFilter implements FileFilter {
        Mp4FileFilter() {
        }

        public boolean accept(File pathname) {
            // endsWith is case-sensitive, so a file named "clip.MP4" is not matched.
            return pathname.getName().endsWith(".mp4");
        }
    }

    class ScanCompletedLogger implements MediaScannerConnection.OnScanCompletedListener {
        ScanCompletedLogger() {
        }

        public void onScanCompleted(String path, Uri uri) {
            LogUtils.i("ScanCompleted path = " + path);
        }
    }

    protected RecordManager(Context context) {
        this.mMetadataList = new ArrayList();
        this.minRecordTime = 10;
        this.maxRecordTime = 1800;
        this.mContext = context;
        try {
            // If the service fails to start, the error is logged and construction continues.
            context.startService(new Intent(context, RecorderService.class));
        } catch (Exception e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
        this.recorderListeners = new CopyOnWriteArrayList();
        this.mMetadataMap = MetadataMap.getMap(context.getPackageName());
        RecordConfig recordConfig = RecordConfig.getConfig(context);
        // Minimum must be set before maximum, because setMaxRecordingSeconds validates against
        // minRecordTime and throws a RuntimeException out of the constructor if the config values
        // conflict.
        setMinRecordingSeconds(recordConfig.minRecordingSeconds);
        setMaxRecordingSeconds(recordConfig.maxRecordingSeconds);
    }

    // Picks the implementation from the stored "platform" preference, or from the detected engine if none is set.
    protected static RecordManager getInstance(Context context) {
        // Later calls return the existing instance and ignore their context and the preference; an
        // unrecognised platform value falls through to AppRecordManager.
        if (manager == null) {
            String platform = PreferencesUtils.getString(context, "platform", "");
            if (TextUtils.isEmpty(platform)) {
                if (AndroidUtils.isCocos2dx()) {
                    manager = new SdkRecordManager(context);
                } else if (AndroidUtils.isUnity3d()) {
                    manager = new SdkRecordManager(context);
                } else {
                    manager = new AppRecordManager(context);
                }
            } else if ("cocos2dx".equalsIgnoreCase(platform)) {
                manager = new SdkRecordManager(context);
            } else if ("unity3d".equalsIgnoreCase(platform)) {
                manager = new SdkRecordManager(context);
            } else if ("app".equalsIgnoreCase(platform)) {
                manager = new AppRecordManager(context);
            } else {
                manager = new AppRecordManager(context);
            }
        }
        return manager;
    }

    public synchronized void registerListener(LYCore.Recorder.RecorderListener listener) {
        // A listener already in the list is not added a second time.
        if (!(this.recorderListeners == null || this.recorderListeners.contains(listener))) {
            this.recorderListeners.add(listener);
        }
    }

    public synchronized void unRegisterListener(LYCore.Recorder.RecorderListener listener) {
        if (!(this.recorderListeners == null || !this.recorderListeners.contains(listener))) {
            this.recorderListeners.remove(listener);
        }
    }

    public boolean startRecording() {
        // The name is the current time formatted as yyMMddHHmmss plus ".mp4", so two calls within
        // the same second build the same path.
        String videoPath = new StringBuilder(String.valueOf(LYCore.getDefaultDir())).append(File.separator).append(new StringBuilder(String.valueOf(FileUtils.getTimeFileName(System.currentTimeMillis(), "yyMMddHHmmss"))).append(".mp4").toString()).toString();
        return startRecording(videoPath);
    }

    /**
     * Checks only support and memory; unlike startRecording it does not check storage or create
     * folders. Failures are reported as 7 and 9.
     */
    public boolean startLiveRecording(int anchorId) {
        boolean ret = false;
        int oCode = isSupported();
        if (oCode < 0) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + oCode + "]");
        } else if (AndroidUtils.getAvailableMemory(this.mContext) < 64.0f) {
            onRecordingFailed(9, "AVAILABLE_MEMORY_TOO_LOW [64M]");
        } else {
            ret = true;
        }
        return ret;
    }

    public int getType() {
        // The base class returns 0.
        return 0;
    }

    public void onRecordingPrepared() {
        // Clearing the path here means a later onRecordingStopped falls back to
        // getLastRecordingFile to find the output.
        this.mVideoSavePath = null;
    }

    public boolean startRecording(String videoSavePath) {
        boolean ret = false;
        // The path is stored before the checks, so it stays set even when a check fails.
        this.mVideoSavePath = videoSavePath;
        int oCode = isSupported();
        // Checks run in order and only the first failure is reported: 7 for unsupported, 9 for
        // memory below 64, 10 for storage below 100, and 0 if the folders cannot be made. For
        // example, with 50 available memory, code 9 is sent and storage is never checked.
        if (oCode < 0) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + oCode + "]");
        } else if (AndroidUtils.getAvailableMemory(this.mContext) < 64.0f) {
            onRecordingFailed(9, "AVAILABLE_MEMORY_TOO_LOW [64M]");
        } else if (AndroidUtils.getSDAvailableSize() < 100.0f) {
            onRecordingFailed(10, "AVAILABLE_SDCARD_TOO_LOW [100M]");
        } else if (FileUtils.makeFolders(videoSavePath)) {
            ret = true;
        } else {
            onRecordingFailed(0, "maybe videoSavePath is invalid.[videoPath=" + videoSavePath + "]");
        }
        return ret;
    }

    /**
     * The base class only re-checks support; when it fails, it reports code 7 and returns false.
     * resumeRecording does the same.
     */
    public boolean pauseRecording() {
        boolean ret = true;
        int oCode = isSupported();
        if (oCode < 0) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + oCode + "]");
            ret = false;
        }
        return ret;
    }

    public boolean resumeRecording() {
        boolean ret = true;
        int oCode = isSupported();
        if (oCode < 0) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + oCode + "]");
            ret = false;
        }
        return ret;
    }

    public boolean stopRecording() {
        // Returns true only when the engine is neither recording nor paused.
        return !(isRecording() || isPaused());
    }

    private void setMinRecordingSeconds(int seconds) {
        this.minRecordTime = seconds;
    }

    private void setMaxRecordingSeconds(int seconds) {
        // The maximum must exceed the minimum by more than 10 seconds: with a minimum of 10, a
        // maximum of 21 is accepted and 20 throws.
        if (seconds > this.minRecordTime + 10) {
            this.maxRecordTime = seconds;
            return;
        }
        throw new RuntimeException("maximum recording time must greater than minimum recording time");
    }

    public String getLastRecordingFile() {
        String FilePath = null;
        // Looks in RecordConfig.DEFAULT_PATH/PACKAGE_NAME, which may differ from
        // LYCore.getDefaultDir() used by startRecording().
        String path = RecordConfig.DEFAULT_PATH + File.separator + LYCore.PACKAGE_NAME + File.separator;
        LogUtils.i("getLastRecordingFile directory path = " + path);
        File recordingDir = new File(path);
        if (recordingDir.exists() && recordingDir.isDirectory()) {
            File[] files = recordingDir.listFiles(new Mp4FileFilter());
            if (files.length > 0) {
                List<File> recordFiles = Arrays.asList(files);
                // Arrays.asList is backed by the array, so the sort happens in place; the first
                // element after sorting is taken as the latest recording.
                FileUtils.sortFileByTime(recordFiles);
                FilePath = recordFiles.get(0).getAbsolutePath();
            } else {
                LogUtils.e("getLastRecordingFile files length = 0");
            }
        } else {
            LogUtils.e("getLastRecordingFile files not exists or not isDirectory");
        }
        // Null when the directory is missing or holds no .mp4 files.
        return FilePath;
    }

    // Deletes the current output file and its temporary ".tmp" companion.
    protected void clearFile() {
        if (!TextUtils.isEmpty(this.mVideoSavePath)) {
            File mp4File = new File(this.mVideoSavePath);
            if (mp4File.exists()) {
                mp4File.delete();
            }
            File tmpFile = new File(new StringBuilder(String.valueOf(this.mVideoSavePath)).append(".tmp").toString());
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    void setMetadata(String key, Object value) {
        // An empty key or a null value is ignored without a log entry; outside a recording the
        // pair is logged and dropped.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (isRecording()) {
                LogUtils.i("set metadata [" + key + "," + value + "]");
                this.mMetadataList.add(new Metadata(key, value));
                return;
            }
            LogUtils.i("set metadata [" + key + "] failed. current not recording.");
        }
    }

    void setMetadata(HashMap<String, Object> metadata) {
        if (metadata != null && !metadata.isEmpty()) {
            if (isRecording()) {
                // Unlike the single-pair overload, entries are added without checking for empty
                // keys or null values.
                for (Map.Entry<String, Object> entry : metadata.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    LogUtils.i("set metadata [" + key + "," + value + "]");
                    this.mMetadataList.add(new Metadata(key, value));
                }
                return;
            }
            LogUtils.i("set metadata [" + new Gson().toJson(metadata) + "] failed. current not recording.");
        }
    }

    public void onRecordingStarted() {
        // Cleared before listeners are notified, so metadata left from an earlier recording is not
        // attached to this one.
        this.mMetadataList.clear();
        if (this.recorderListeners != null) {
            for (LYCore.Recorder.RecorderListener listener : this.recorderListeners) {
                if (listener != null) {
                    listener.onRecordingStarted();
                }
            }
        }
    }

    public void onRecordingStopped() {
        // Falls back to the newest .mp4 when no explicit path is held, for example after
        // onRecordingPrepared has cleared it.
        String videoPath = TextUtils.isEmpty(this.mVideoSavePath) ? getLastRecordingFile() : this.mVideoSavePath;
        if (!this.mMetadataList.isEmpty()) {
            // Metadata is keyed by the MD5 of the recorded file.
            String key = MD5Utils.getFileMd5(videoPath);
            // If no digest is produced, for instance when the file cannot be read, this
            // recording's metadata is not stored.
            if (key != null) {
                // A copy is stored because mMetadataList is cleared again at the next start or
                // failure.
                this.mMetadataMap.put(key, new ArrayList<Metadata>(this.mMetadataList));
            }
        }
        if (!TextUtils.isEmpty(videoPath)) {
            // Passing null MIME types lets the media scanner work out the type from the file
            // itself.
            MediaScannerConnection.scanFile(this.mContext, new String[]{videoPath}, null, new ScanCompletedLogger());
        }
        if (this.recorderListeners != null) {
            for (LYCore.Recorder.RecorderListener listener : this.recorderListeners) {
                if (listener != null) {
                    listener.onRecordingStopped();
                }
            }
        }
        // Reset only after the listeners have been notified, so the next recording does not reuse
        // this path.
        this.mVideoSavePath = null;
    }

    public void onRecordingWarning(int code, String msg) {
        if (this.recorderListeners != null) {
            for (LYCore.Recorder.RecorderListener listener : this.recorderListeners) {
                if (listener != null) {
                    listener.onRecordingWarning(code, msg);
                }
            }
        }
    }

    public void onRecordingFailed(int errorCode, String msg) {
        // Failure discards any metadata gathered for the aborted recording.
        this.mMetadataList.clear();
        if (this.recorderListeners != null) {
            for (LYCore.Recorder.RecorderListener listener : this.recorderListeners) {
                if (listener != null) {
                    listener.onRecordingFailed(errorCode, msg);
                }
            }
        }
    }

    public void onRecordingTime(int duration) {
        if (this.recorderListeners != null) {
            for (LYCore.Recorder.RecorderListener listener : this.recorderListeners) {
                if (listener != null) {
                    listener.onRecordingTime(duration);
                }
            }
        }
    }

    public abstract void initialize();

    public abstract boolean isHDSupported();

    public abstract boolean isPaused();

    public abstract boolean isRecording();

    /**
     * A negative result means recording is unsupported, and that value is included in the code-7
     * failure message.
     */
    public abstract int isSupported();

    public abstract void release();
}
