// Stand-in for the TVK player's LogImpl: Logger2 writing to android.util.Log, lines prefixed by the log context.
package com.tencent.qqlive.tvkplayer.tools.log;

import android.util.Log;

import com.tencent.qqlive.tvkplayer.context.LogConfig2;

public class LogImpl implements Logger2 {
    private final String tag;
    private LogConfig2 config;

    public LogImpl(LogConfig2 config, String tag) {
        this.config = config;
        this.tag = tag;
    }

    @Override
    public void setLogConfig(LogConfig2 config) {
        this.config = config;
    }

    private String line(String msg) {
        return config == null || config.getPrefix() == null ? msg : "[" + config.getPrefix() + "] " + msg;
    }

    @Override
    public void debug(String msg) {
        Log.d(tag, line(msg));
    }

    @Override
    public void info(String msg) {
        Log.i(tag, line(msg));
    }

    @Override
    public void warn(String msg) {
        Log.w(tag, line(msg));
    }

    @Override
    public void error(String msg) {
        Log.e(tag, line(msg));
    }

    @Override
    public void printException(Throwable throwable) {
        Log.e(tag, line(Log.getStackTraceString(throwable)));
    }
}
