// Stand-in for the MNA ZTSDK download kit: DownloadItem (one download task and its progress).
package com.tencent.mna.ztsdk.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Status: 0 none, 1 waiting, 2 started, 3 downloading, 4 downloaded, 5 downloaded and checked,
 * 6 paused, 7 failed, 8 deleted.
 */
public class DownloadItem {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_DOWNLOADED = 4;
    public static final int STATUS_SUCCEED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_FAILED = 7;
    public static final int STATUS_DELETED = 8;

    private long downloadID;
    private String downloadURL = "";
    private String downloadTitle = "";
    private String downloadIcon = "";
    private String packageName = "";
    private long versionCode;
    private String fileMD5 = "";
    private String actionKey = "";
    private String extraInfo = "";
    private boolean autoInstall;
    private boolean downloadWhenAdd = true;
    private boolean downloadWhenUseMobile;
    private boolean notificationVisibility = true;
    private volatile int status = STATUS_NONE;
    private volatile long fileLength;
    private volatile long finished;
    private volatile long finishedLengthBefore;
    private volatile long lastSpeed;
    private volatile long averageSpeed;
    private volatile String finalFilePath = "";

    /** A stable id for a URL: the first 8 bytes of its MD5, made non-negative. */
    public static long getDownloadIDByURL(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((url == null ? "" : url).getBytes(StandardCharsets.UTF_8));
            long id = 0;
            for (int i = 0; i < 8; i++) {
                id = (id << 8) | (d[i] & 0xff);
            }
            return id & Long.MAX_VALUE;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the progress and state of another item for the same task. */
    public synchronized void update(DownloadItem other) {
        if (other == null || other == this) {
            return;
        }
        status = other.status;
        fileLength = other.fileLength;
        finished = other.finished;
        finishedLengthBefore = other.finishedLengthBefore;
        lastSpeed = other.lastSpeed;
        averageSpeed = other.averageSpeed;
        finalFilePath = other.finalFilePath;
    }

    public long getDownloadID() {
        return downloadID;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL == null ? "" : downloadURL;
        this.downloadID = getDownloadIDByURL(this.downloadURL);
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public String getDownloadIcon() {
        return downloadIcon;
    }

    public void setDownloadIcon(String downloadIcon) {
        this.downloadIcon = downloadIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean isDownloadWhenAdd() {
        return downloadWhenAdd;
    }

    public void setDownloadWhenAdd(boolean downloadWhenAdd) {
        this.downloadWhenAdd = downloadWhenAdd;
    }

    public boolean isDownloadWhenUseMobile() {
        return downloadWhenUseMobile;
    }

    public void setDownloadWhenUseMobile(boolean downloadWhenUseMobile) {
        this.downloadWhenUseMobile = downloadWhenUseMobile;
    }

    public boolean notificationVisibility() {
        return notificationVisibility;
    }

    public void setNotificationVisibility(boolean visible) {
        this.notificationVisibility = visible;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getFinishedLengthBefore() {
        return finishedLengthBefore;
    }

    public void setFinishedLengthBefore(long finishedLengthBefore) {
        this.finishedLengthBefore = finishedLengthBefore;
    }

    /** Bytes per second over the last progress step. */
    public long getLastSpeed() {
        return lastSpeed;
    }

    public void setLastSpeed(long lastSpeed) {
        this.lastSpeed = lastSpeed;
    }

    /** Bytes per second since this run of the download began. */
    public long getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(long averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getFinalFilePath() {
        return finalFilePath;
    }

    public void setFinalFilePath(String finalFilePath) {
        this.finalFilePath = finalFilePath;
    }

    /** Share done, 0 to 1. */
    public float getProcess() {
        long length = fileLength;
        return length > 0 ? Math.min(1f, (float) finished / length) : 0f;
    }

    public String getProcessDesc() {
        return (int) (getProcess() * 100) + "%";
    }

    @Override
    public String toString() {
        return "DownloadItem{id=" + downloadID + ", url=" + downloadURL + ", title=" + downloadTitle + ", package="
                + packageName + ", version=" + versionCode + ", status=" + status + ", finished=" + finished + "/"
                + fileLength + ", path=" + finalFilePath + ", actionKey=" + actionKey + ", extraInfo=" + extraInfo + "}";
    }
}
