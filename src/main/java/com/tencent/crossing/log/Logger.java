/*
 * Implements ILogger by sending each message to two sinks. An optional LogCallback receives every
 * message regardless of level. The native file logger, reached through CrossingNativeLog, receives
 * only messages at or above the configured level, and only after file logging has started
 * successfully. init applies a LogConfig in a fixed order: console output, callback, level, then
 * file setup. The flush, merge and writing-file calls are guarded by the same enableFileLog flag
 * and return an empty string when file logging is off.
 */
package com.tencent.crossing.log;

import android.content.Context;
import android.util.Log;

import com.tencent.crossing.ILogger;
import com.tencent.crossing.LogCallback;
import com.tencent.crossing.LogConfig;
import com.tencent.crossing.LogLevel;

/**
 * 统一自定义log框架
 */
public class Logger implements ILogger {
    private static final String TAG = "CrossingLog";

    /**
     * Volatile, so logging threads see the result of init. It becomes true only when
     * CrossingNativeLog.init reports the log directory usable, and this class never sets it back
     * to false.
     */
    private volatile boolean enableFileLog = false;
    private LogCallback logCallback = null;  // 日志回调接口
    /**
     * Threshold used before init or setLogLevel is called; messages below it stay out of the file
     * but still reach the callback.
     */
    private LogLevel level = LogLevel.kInfo;

    @Override
    public void d(String tag, String msg) {
        if (logCallback != null) {
            // The callback gets a plain int level (d=1, i=2, w=3, e=4), separate from LogLevel
            // codes. It is called before the level filter, so it sees every message.
            logCallback.log(1, tag, null, 0, msg, null);
        }

        // A message goes to the file only when its level code is at least the threshold's; with
        // the threshold at kWarning, this debug call is written only if kDebug's code reaches
        // kWarning's.
        if (LogLevel.kDebug.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.d(tag, msg);
            }
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (logCallback != null) {
            logCallback.log(4, tag, null, 0, msg, null);
        }

        if (LogLevel.kError.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.e(tag, msg);
            }
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (logCallback != null) {
            logCallback.log(2, tag, null, 0, msg, null);
        }

        if (LogLevel.kInfo.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.i(tag, msg);
            }
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (logCallback != null) {
            logCallback.log(3, tag, null, 0, msg, null);
        }

        if (LogLevel.kWarning.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.w(tag, msg);
            }
        }
    }

    @Override
    public void d(String tag, String msg, Throwable t) {
        if (logCallback != null) {
            logCallback.log(1, tag, null, 0, msg, t);
        }

        if (LogLevel.kDebug.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.d(tag, msg, t);
            }
        }
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        if (logCallback != null) {
            logCallback.log(4, tag, null, 0, msg, t);
        }

        if (LogLevel.kError.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.e(tag, msg, t);
            }
        }
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
        if (logCallback != null) {
            logCallback.log(2, tag, null, 0, msg, t);
        }

        if (LogLevel.kInfo.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.i(tag, msg, t);
            }
        }
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        if (logCallback != null) {
            logCallback.log(3, tag, null, 0, msg, t);
        }

        if (LogLevel.kWarning.getCode() >= level.getCode()) {
            if (enableFileLog) {
                CrossingNativeLog.w(tag, msg, t);
            }
        }
    }

    /**
     * Only one successful init takes effect: once the flag is true, later calls do nothing. A
     * failed attempt leaves it false, so a later init can try again.
     */
    private void enableFileLog(Context context, String cache_dir, String log_dir, int keep_day, boolean compress) {
        if (!enableFileLog) {
            enableFileLog = CrossingNativeLog.init(context, cache_dir, log_dir, keep_day, compress);
            if (!enableFileLog) {
                Log.e(TAG, "init log dir failed, please check your sdcard permission");
            }
        }
    }

    @Override
    public boolean decompressFile(String target, String source) {
        return CrossingNativeLog.decompressFile(target, source);
    }

    public void enableConsoleLog(boolean enable) {
        CrossingNativeLog.enableConsoleLog(enable);
    }

    @Override
    public void flushFileLog() {
        if (enableFileLog) {
            CrossingNativeLog.flush();
        }
    }

    @Override
    public String getMergeFile(String[] files) {
        if (enableFileLog) {
            return CrossingNativeLog.getMergeFile(files);
        }
        // Returns an empty string, not null, when file logging was never enabled.
        return "";
    }

    @Override
    public String getWritingFile() {
        if (enableFileLog) {
            return CrossingNativeLog.getWritingFile();
        }
        return "";
    }

    /**
     * Console, callback and level are applied before file setup, so all three take effect even
     * when enableLogToFile is false or file init fails; logConfig must be non-null.
     */
    @Override
    public void init(Context context, LogConfig logConfig) {
        // 设置终端log输出
        enableConsoleLog(logConfig.enableLogToConsole);

        // 设置日志回调接口
        setLogCallback(logConfig.logCallback);

        // 设置log等级
        setLogLevel(logConfig.level);

        // 初始化文件输出
        if (logConfig.enableLogToFile) {
            enableFileLog(context, logConfig.cacheDir, logConfig.logDir, logConfig.keepDay, logConfig.compress);
        }
    }

    @Override
    public void setLogCallback(LogCallback callback) {
        this.logCallback = callback;
    }

    @Override
    public void setLogLevel(LogLevel level) {
        // The threshold is kept both here, for the Java-side filter, and in the native logger,
        // which receives it even when file logging is not enabled.
        this.level = level;
        CrossingNativeLog.setLogLevel(level);
    }
}
