/*
 * Packs log files into a zip and uploads them along two separate paths, chosen by constructor. The
 * directory constructor goes with zipAndUploadAsync: zipLogs packs files modified in the
 * second-based window into a named zip in the cache. uploadZip then sends that zip through
 * ClientLogUploadTask and deletes it on success. The path constructor goes with uploadAsync:
 * uploadLogs packs the given file or directory, narrows the time window until the zip is under 8
 * MiB, and sends it through FeedbackUploadTask. Each path runs on one pool thread and reports
 * through the UploadCallback set beforehand.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.biz.reporterlog.ReporterLogManager;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.HashUtil;
import com.tencent.bible.utils.log.Logger2;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.File;

/**
 * 日志上传任务
 */
public class LogUploadTask {
    private Context context;
    private String cGameId;
    private long gameId;
    /**
     * Input path for uploadLogs and getUploadFilePath. On the zip path, zipLogs overwrites it with
     * the zip's location, which uploadZip then reads.
     */
    private String logPath;
    /**
     * Set only in zipLogs; on the uploadLogs path it stays null, so LogPacker names the zip
     * log.zip.
     */
    private String zipName;
    private UploadCallback callback;
    private long startTime; //开始时间 S
    private long endTime; //结束时间 S
    private String token;
    private long startTimeMillis;
    private String logId;
    private String logType;
    private long sinceTime;
    private String logDir;

    public LogUploadTask(Context context, String cGameId, String token, long gameId,
                         String logDir, long startTime, long endTime, String logId, String logType) {
        this.token = token;
        this.gameId = gameId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.logId = logId;
        this.logType = logType;
        this.context = context;
        this.cGameId = cGameId;
        this.logDir = logDir;
    }

    /**
     * 上传日志压缩文件
     */
    public LogUploadTask(Context context, String cGameId, String token, long gameId, long sinceTime, String logPath, String logType) {
        this.context = context;
        this.token = token;
        this.cGameId = cGameId;
        this.gameId = gameId;
        this.sinceTime = sinceTime;
        this.logPath = logPath;
        this.logType = logType;
    }


    /**
     * Returns the newest lastModified, in milliseconds, among the direct children of a directory,
     * or 0 for a plain file or a missing path.
     */
    private long getLatestModifiedTime(String logPath){
        File file = new File(logPath);
        long modifiedTime = 0;
        if (file.isDirectory()){
           File[] files =  file.listFiles();
            for (int i=0; i<files.length; i++){
                if (files[i].lastModified() > modifiedTime) {
                    modifiedTime = files[i].lastModified();
                }
            }
        }
        return modifiedTime;
    }



    private String getUploadFilePath(String sourcePath){
        // Bounds of 0,0 make listLogFiles take every file; if the path is a single file, LogPacker
        // zips just that file.
        String logPath = LogPacker.packLogFiles(context, 0, 0, sourcePath, zipName);
        //压缩包超过8M时，改为压缩最近6天的日志
        final long maxZipSize = 8 * 1024 * 1024;
        final File zipFile = new File(logPath);
        // 8 * 1024 * 1024 is 8,388,608 bytes. The windows are anchored to the newest file's time,
        // not the clock. They are computed in milliseconds and divided by 1000 because
        // LogFileUtils compares seconds. For example, a newest time of 1,000,000,000,000 ms gives
        // a six-day start of 999,481,600 s.
        if (zipFile.length() >= maxZipSize) {
            long newestFileTime = getLatestModifiedTime(this.logPath);
            long startTime = (newestFileTime - 6 * LogFileUtils.dayMillis) / 1000;
            long endTime = newestFileTime / 1000;
            // The local startTime and endTime only feed this log line; the call below recomputes
            // the same values.
            Log.v("Uploader.LogUploadTask", "startTime:" + startTime + "endTime:" + endTime);
            // Each repack reuses zipName, and LogPacker deletes an existing zip of that name
            // first, so every attempt replaces the previous one.
            logPath = LogPacker.packLogFiles(context, (newestFileTime - 6 * LogFileUtils.dayMillis) / 1000,
                    newestFileTime / 1000, this.logPath, zipName);
            if (new File(logPath).length() >= maxZipSize){
                // Reached only when the six-day zip was also too big. The window then steps down
                // to three days, one day and 0.3 day; the last is 25,920,000 ms, about 7.2 hours.
                logPath = LogPacker.packLogFiles(context, (newestFileTime - 3 * LogFileUtils.dayMillis) / 1000,
                        newestFileTime / 1000, this.logPath, zipName);
                if (new File(logPath).length() >= maxZipSize) {
                    logPath = LogPacker.packLogFiles(context, (newestFileTime - LogFileUtils.dayMillis) / 1000,
                            newestFileTime / 1000, this.logPath, zipName);
                }

                // 仍大于8M，则压缩最近0.3天的日志
                if (new File(logPath).length() >= maxZipSize) {
                    logPath = LogPacker.packLogFiles(context, (newestFileTime - (long) (LogFileUtils.dayMillis * 0.3)) / 1000,
                            newestFileTime / 1000, this.logPath, zipName);
                }

                // If even the shortest window is too big, the zip is dropped and the plain
                // upload<cGameId>.txt in external storage is sent instead.
                if (new File(logPath).length() >= maxZipSize) {
                    //仍超过8M时改为上传外部存储中的日志文件
                    final String storagePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + String.format("upload%s.txt", cGameId);
                    logPath = storagePath;
                }
            }
        }
        return logPath;
    }

    /**
     * 设置日志回调
     */
    public void setCallback(UploadCallback callback) {
        // Set this before calling an async method; the worker reads the field when results come
        // back.
        this.callback = callback;
    }

    private void notifyFailure(int errorCode, String responseMsg) {
        if (callback != null) {
            callback.onFailure(errorCode, responseMsg);
        }
    }

    /**
     * 上传执行入口
     */
    public void zipAndUploadAsync() {
        // zipLogs and uploadZip run in that order on one pool thread, so uploadZip sees the
        // logPath that zipLogs wrote.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                zipLogs();
                uploadZip();
            }
        });
    }

    public void uploadAsync(){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                uploadLogs();
            }
        });
    }

    protected void uploadLogs(){
        // Same default as ReporterLogManager.uploadLog, e.g. cGameId "42" gives upload42.txt in
        // external storage.
        if (TextUtils.isEmpty(logPath)){
            logPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + String.format("upload%s.txt", cGameId);
        }

        // Built from cGameId, the value from DeviceUtils.getImei and gameId; it only gates the
        // delete of the cache zip after a successful upload.
        final String duplicationName = String.format("AND_%s_%s_%s.zip", this.cGameId,
                DeviceUtils.getImei(context), gameId);
        // This local shadows the field: the field keeps the source path, and the local holds the
        // file actually sent.
        final String logPath = getUploadFilePath(this.logPath);
        final StringBuffer sb = new StringBuffer();
        sb.append("upload log path :" + logPath + " size:");
        // Measuring and logging the size are wrapped so any exception there is swallowed and the
        // upload still goes ahead.
        try {
            final File file = new File(logPath);
            String size = FileSizeFormatter.formatSize(file.length());
            sb.append(size);
            Logger2.logInfo("Uploader.LogUploadTask", sb.toString());
        } catch (Exception e) {
        }
        // logType is sent as the feedback content field.
        FeedbackUploadTask feedbackUploadTask = new FeedbackUploadTask(context, gameId, logType);
        feedbackUploadTask.setCallback(new FeedbackUploadTask.FeedbackCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (ReporterLogManager.getInstance(context).isDebugMode()) {
                    Logger2.logMessage("Uploader.LogUploadTask", "onUploadFailed >>" + "errorCode:" + errorCode + "responseMsg:" + errorMsg);
                }
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String responseMsg) {
                if (callback != null) {
                    callback.onSuccess(responseMsg);
                }
                // duplicationName is never empty, so the delete of cache/log.zip always
                // runs after the success callback.
                if (!TextUtils.isEmpty(duplicationName)) {
                    // delete upload zip file
                    File uploadFile = new File(context.getCacheDir() + "/" + "log.zip");
                    HashUtil.deleteFile(uploadFile);
                }
                if (ReporterLogManager.getInstance(context).isDebugMode()) {
                    Logger2.logMessage("Uploader.LogUploadTask", "upload Success>>" + "responseMsg:" + responseMsg);
                }
            }
        });
        // Runs on this same pool thread; results come back through the FeedbackCallback above.
        feedbackUploadTask.uploadFile(logPath);
    }

    /**
     * 压缩日志
     */
    protected void zipLogs() {
        try {
            startTimeMillis = System.currentTimeMillis();
            // For example, cGameId "42" and logId "7" give AND_42_<id>_7.zip, where
            // DeviceUtils.getImei supplies the middle part.
            zipName = String.format("AND_%s_%s_%s.zip", cGameId,
                    DeviceUtils.getImei(context), logId);
            // startTime and endTime are in seconds, and 0 in either takes the whole directory. A
            // null return, which LogPacker gives when zipping into the files directory fails,
            // makes uploadZip report -999.
            logPath = LogPacker.packLogFiles(context, startTime, endTime, this.logDir, zipName);
            if (!TextUtils.isEmpty(logPath)) {
                Logger2.logInfo("Uploader.LogUploadTask", "ziped log path :" + logPath + "， fileSize:" + LogFileUtils.formatSize(new File(logPath).length()));
            } else {
                Logger2.logInfo("Uploader.LogUploadTask", "zip file failed.");
            }
        } catch (Exception e) {
            // Exceptions are only logged; logPath then keeps whatever it held before, and
            // uploadZip checks it.
            Logger2.logError("Uploader.LogUploadTask", e.getMessage(), e);
        }
    }

    /**
     * 上传压缩包
     */
    protected void uploadZip() {
        if (!TextUtils.isEmpty(logPath)) {
            ClientLogUploadTask clientLogUploadTask = new ClientLogUploadTask(context, gameId);
            clientLogUploadTask.setCallback(new ClientLogUploadTask.ClientLogCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Logger2.logMessage("Uploader.LogUploadTask", "onUploadFailed  >>" + "errorCode:" + errorCode + "responseMsg:" + errorMsg);
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }

                @Override
                public void onSuccess(String responseMsg) {
                    if (callback != null) {
                        callback.onSuccess(responseMsg);
                    }

                    Logger2.logMessage("Uploader.LogUploadTask", "upload Success >>" + "responseMsg:" + responseMsg);

                    // The zip is deleted from the cache directory only after the callback has run;
                    // on failure it is left in place.
                    if (!TextUtils.isEmpty(zipName)) {
                        // delete upload zip file
                        File uploadFile = new File(context.getCacheDir() + "/" + zipName);
                        HashUtil.deleteFile(uploadFile);
                    }
                }
            });
            clientLogUploadTask.uploadFile(logPath);
        } else {
            // -999 with an empty message means no zip path was produced.
            notifyFailure(-999, "");
        }
    }
}
