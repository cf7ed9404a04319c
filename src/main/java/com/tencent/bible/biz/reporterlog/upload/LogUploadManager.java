/*
 * Entry point for scheduled log uploads. It normalises the arguments, builds a LogUploadTask for a
 * directory and time window, and relays the result to a ManagerUploadCallback.
 * ReporterLogManager.retrieveLogs calls upload from a pool thread, and the task then zips and
 * uploads on a further pool task, so upload returns before anything is sent.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.text.TextUtils;

import java.util.Vector;

/**
 * 日志上传管理类
 *
 */
public class LogUploadManager {
    private Vector tasks = new Vector();
    private Context context;
    private static volatile LogUploadManager instance = null;

    /**
     * 上传回调
     */
    public interface ManagerUploadCallback {
        void onFailure(int errorCode, String responseMessage);  //失败回调

        void onSuccess(String msg);
    }

    /**
     * Double-checked locking on a volatile field; the context of the first caller is the one kept,
     * as its application context.
     */
    public static LogUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null)
                    instance = new LogUploadManager(context);
            }
        }
        return instance;
    }

    private LogUploadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 上传压缩文件入口
     */
    private static void startUpload(Context context, String cGameId, String token, long gameId, String logId, String logType,
                              String logDir, long startTime, long endTime, final ManagerUploadCallback callback) {
        if (TextUtils.isEmpty(logType)){
            logType = "log";
        }
        // Uses the constructor that takes a log directory, a window in seconds and a logId; the
        // logId ends up in the zip file name.
        LogUploadTask task = new LogUploadTask(context, cGameId, token, gameId, logDir, startTime, endTime, logId, logType);
        task.setCallback(new UploadCallback() {
            @Override
            public void onFailure(int errorCode, String responseMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, responseMessage);
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
        task.zipAndUploadAsync();
    }

    /**
     * 上传方法入口
     */
    public void upload(String cGameId, String token, long gameId, String logId, String logType,
                       String logDir, long startTime, long endTime, ManagerUploadCallback callback) {
        if (TextUtils.isEmpty(logType)){
            logType = "log";
        }

        // isEmpty is true for null too, so an absent token is passed on as the empty string.
        if (TextUtils.isEmpty(token)){
            token = "";
        }
        // cGameId is passed through unchanged; ReporterLogManager passes the user id here.
        startUpload(context, cGameId, token, gameId, logId, logType, logDir, startTime, endTime, callback);
    }
}
