// Stand-in for the ThumbPlayer Flutter plugin's log listener: player log lines at or above the set level go to the Dart side on the "flutter.io/FTPPlayer/log" channel while debugging is on, and to android.util.Log.
package com.tencent.fthumbplayer;

import android.util.Log;

import com.tencent.thumbplayer.api.TPPlayerMgr;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

final class PlayerLogListener implements TPPlayerMgr.OnLogListener {
    private static final PlayerLogListener INSTANCE = new PlayerLogListener();

    private BasicMessageChannel<Object> channel;
    private boolean debugEnabled;
    private int logLevel = Log.DEBUG;

    static PlayerLogListener getInstance() {
        return INSTANCE;
    }

    void configure(BinaryMessenger messenger, boolean debugEnabled, int logLevel) {
        this.channel = new BasicMessageChannel<>(messenger, "flutter.io/FTPPlayer/log", StandardMessageCodec.INSTANCE);
        this.debugEnabled = debugEnabled;
        this.logLevel = logLevel;
    }

    private int log(int priority, String tag, String msg) {
        if (priority < logLevel) {
            return 0;
        }
        if (debugEnabled && channel != null) {
            Map<String, Object> line = new HashMap<>();
            line.put("level", priority);
            line.put("tag", tag);
            line.put("msg", msg);
            channel.send(line);
        }
        return Log.println(priority, tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return log(Log.DEBUG, tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return log(Log.INFO, tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return log(Log.WARN, tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return log(Log.ERROR, tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return log(Log.VERBOSE, tag, msg);
    }
}
