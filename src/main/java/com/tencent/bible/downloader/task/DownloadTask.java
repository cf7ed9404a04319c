/*
 * One file download: address, target file, expected MD5, state and progress, and its listeners.
 * state (and status, which always equals it) is one of the STATE_ codes.
 */
package com.tencent.bible.downloader.task;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a download's fixed description and its changing state. DownloadManager2 updates that state
 * from a background thread while listeners read it on the main thread, which is why the mutable
 * fields are volatile and the listener list is copy-on-write.
 */
public class DownloadTask {
    public static final int STATE_CREATED = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_CANCELLED = 4;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_FAILED = 7;

    public volatile int state = STATE_CREATED;
    public volatile int status = STATE_CREATED;

    private final String url;
    private final String saveDir;
    private final String fileName;
    private final String md5;
    private final String taskId;
    /**
     * totalSize stays -1 while the size is unknown; speed holds whatever the caller passes to
     * setProgress.
     */
    private volatile long downloadedSize;
    private volatile long totalSize = -1;
    private volatile long speed;
    private volatile int errorCode;
    private volatile String errorMsg;
    private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();

    public DownloadTask(String url, String saveDir, String fileName, String md5) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.md5 = md5;
        // Hex of the address's hash code, so equal addresses share an id and a null address gives
        // "0"; different addresses can still share an id.
        this.taskId = Integer.toHexString(url == null ? 0 : url.hashCode());
    }

    public String getUrl() { return url; }
    public String getTaskId() { return taskId; }
    public String getMd5() { return md5; }
    /**
     * A new File each call, built from saveDir and fileName.
     */
    public File getFile() { return new File(saveDir, fileName); }
    public String getSavePath() { return getFile().getAbsolutePath(); }
    public int getTaskState() { return state; }

    /**
     * Setting the public fields directly would let status drift from state; this setter writes
     * both.
     */
    public void setState(int state) {
        this.state = state;
        this.status = state;
    }

    public long getDownloadedSize() { return downloadedSize; }
    public long getTotalSize() { return totalSize; }
    public long getSpeed() { return speed; }

    /** Percent done, 0 to 100; 0 while the size is unknown. */
    public int getProgress() {
        // Integer percent with a cap: 750 of 1000 gives 75, and a count above the total gives 100.
        return totalSize > 0 ? (int) Math.min(100, downloadedSize * 100 / totalSize) : 0;
    }

    public void setProgress(long downloaded, long total, long speed) {
        this.downloadedSize = downloaded;
        this.totalSize = total;
        this.speed = speed;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public String getErrorMessage() { return errorMsg; }

    public void setError(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public void addListener(DownloadTaskListener listener) {
        // Null and a listener already present by equals are ignored, so each listener is called
        // once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadTaskListener listener) {
        listeners.remove(listener);
    }

    public List<DownloadTaskListener> getListeners() {
        return listeners;
    }
}
