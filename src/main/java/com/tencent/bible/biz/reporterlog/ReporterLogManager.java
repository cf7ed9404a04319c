/*
 * Entry point for two log reporting flows that share one process-wide debug flag. retrieveLogs
 * asks the config service through LogSwitchChecker whether logs are wanted; if they are, it hands
 * a directory and time window to LogUploadManager to zip and upload. uploadLog skips that check
 * and sends one file or directory through LogUploadTask. Both methods set debugMode first. The
 * upload tasks and LogPacker later read it through getInstance(...).isDebugMode() to pick the test
 * or production host, so the most recent call decides. Results reach the caller's
 * LogResultCallback on a worker thread.
 */
package com.tencent.bible.biz.reporterlog;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bible.biz.reporterlog.upload.LogSwitchChecker;
import com.tencent.bible.biz.reporterlog.upload.UploadCallback;
import com.tencent.bible.biz.reporterlog.upload.LogUploadManager;
import com.tencent.bible.biz.reporterlog.upload.LogUploadTask;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志反馈上传公共模块
 */
public class ReporterLogManager {
    /**
     * Created lazily in getInstance; volatile so the double-checked lock publishes a fully built
     * object.
     */
    private static volatile ReporterLogManager instance = null;
    private Context context;
    /**
     * Static and overwritten by every retrieveLogs or uploadLog call, then read by tasks running
     * later on other threads.
     */
    private static boolean debugMode = false;


    private ReporterLogManager(Context context) {
        // Keeps the application context so the singleton does not hold on to whatever Activity
        // first called getInstance.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first context matters; later calls return the existing instance and ignore their
     * argument.
     */
    public static ReporterLogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReporterLogManager.class) {
                if (instance == null) {
                    instance = new ReporterLogManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 拉取日志（从日志配置中心获取日志开关和日志等级）
     *
     * @param callback    结果回调
     * @param debugModel  是否是测试 true: 表示测试
     */
    public void retrieveLogs(final String userId, final String token, final long gameId,
                             final LogTagProvider tagProvider, final LogResultCallback callback, final boolean debugModel) {
        debugMode = debugModel;
        LogSwitchChecker.checkLogSwitch(userId, token, String.valueOf(gameId), new LogSwitchChecker.LogSwitchCallback() {
            @Override
            public void onSuccess(String responseMsg) {
                try {
                    JSONObject dataBan = new JSONObject(responseMsg);
                    // optInt gives 0 for a missing or non-numeric field, and 0 bounds make
                    // LogFileUtils.listLogFiles take every file in the directory.
                    long starTime = dataBan.optInt("startTime");
                    long endTime = dataBan.optInt("endTime");
                    long logSwitch = dataBan.optInt("logSwitch");
                    dataBan.optInt("logLevel");
                    final int logId = dataBan.optInt("logId");
                    // Only a switch value of 2 starts an upload; for any other value nothing is
                    // uploaded and the callback is never called.
                    if (logSwitch == 2) {
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a pool thread. The argument order maps userId to
                                // cGameId, the tag provider's value to the log directory and the
                                // fixed label to logType. LogUploadManager then zips and uploads
                                // on a further pool task.
                                LogUploadManager.getInstance(context).upload(userId, token, gameId, String.valueOf(logId), "捞取日志信息",
                                        tagProvider.getLogTag(), starTime, endTime, new LogUploadManager.ManagerUploadCallback() {
                                            @Override
                                            public void onFailure(int errorCode, String responseMessage) {
                                                if (callback != null) {
                                                    callback.onFailure(errorCode, responseMessage);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(String responseMessage) {
                                                if (callback != null) {
                                                    callback.onSuccess(responseMessage);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                } catch (JSONException e) {
                    // -996 marks a config response that could not be parsed as JSON.
                    if (callback != null) {
                        callback.onFailure(-996, "解析拉取配置请求的Json数据异常");
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String responseMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, responseMessage);
                }
            }
        }, debugModel);
    }

    public boolean isDebugMode(){
        return debugMode;
    }


    /**
     * 手动上传日志的方法
     *
     * @param logPath 上传文件路径
     * @param logType  日志标识
     * @param callback        回调
     * @param isDebugModel    是否是测试上传, true:测试 false:线上
     */
    public void uploadLog(String cGameId, String token, long gameId, long sinceTime, String logPath, String logType, LogResultCallback callback, boolean isDebugModel) {
        debugMode = isDebugModel;
        // An empty log type falls back to "log".
        if (TextUtils.isEmpty(logType)) {
            logType = "log";
        }

        // An empty path falls back to upload<cGameId>.txt in external storage, e.g. cGameId "42"
        // gives .../upload42.txt.
        if (TextUtils.isEmpty(logPath)) {
            logPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + String.format("upload%s.txt", cGameId);
        }
        // Uses the constructor without a time window; uploadAsync then packs the path and sends it
        // through FeedbackUploadTask.
        LogUploadTask logUploadTask = new LogUploadTask(this.context, cGameId, token, gameId, sinceTime, logPath, logType);
        logUploadTask.setCallback(new UploadCallback() {
            @Override
            public void onFailure(int errorCode, String responseMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, responseMessage);
                }
            }

            @Override
            public void onSuccess(String responseMessage) {
                if (callback != null) {
                    callback.onSuccess(responseMessage);
                }
            }
        });
        logUploadTask.uploadAsync();
    }

    /**
     * Receives the final outcome of either flow, usually on a worker thread.
     */
    public interface LogResultCallback {

        void onSuccess(String msg);

        void onFailure(int code, String errorMsg);
    }

    /**
     * Supplies the log directory path for retrieveLogs; it is read only when an upload actually
     * starts.
     */
    public interface LogTagProvider {
        String getLogTag();
    }
}
