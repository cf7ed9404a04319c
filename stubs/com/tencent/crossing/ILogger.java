// Stand-in for Crossing (com.tencent.crossing.ILogger): the SDK's logger.
package com.tencent.crossing;

import android.content.Context;

public interface ILogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg, Throwable t);

    boolean decompressFile(String target, String source);

    void flushFileLog();

    /** Merges the log files of the given days into one file; its path, or "" when none. */
    String getMergeFile(String[] files);

    String getWritingFile();

    void init(Context context, LogConfig logConfig);

    void setLogCallback(LogCallback callback);

    void setLogLevel(LogLevel level);
}
