/*
 * Holds the player's plugins and forwards every dispatched player event to each of them, after
 * logging it. Each plugin gets the shared LogConfig2 through setLogConfig exactly once, when it is first
 * added. Progress and position events arrive at a high rate, so their log lines are throttled by
 * counters and frequencies from TVKMediaPlayerConfig; other events are logged every time.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.context.LogConfig2;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {

    private final Logger2 log =
            new LogImpl(null, "TVKPluginManager");

    // 上下文
    @NonNull
    private LogConfig2 context;

    // 其中位置信息更新频率高，为避免刷屏特此设置Counter控制
    private int positionLogCounter = 0;
    private int progressLogCounter = 0;

    /**
     * Copy-on-write lets dispatchEvent iterate over a snapshot without a lock while plugins are
     * added or cleared on other threads.
     */
    private final CopyOnWriteArrayList<Plugin> listeners = new CopyOnWriteArrayList<>();

    public PluginManager(@NonNull LogConfig2 context) {
        this.context = context;
    }

    /**
     * 添加插件
     */
    public void addListener(Plugin listener) {
        if (listener == null) {
            return;
        }
        // The lock makes the contains-then-add check atomic, so a plugin added twice at once is
        // initialized only once. It is initialized before it is added, so it never gets an event
        // before setLogConfig.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listener.setLogConfig(context);
                listeners.add(listener);
            }
        }
    }

    /**
     * Plugins are dropped without any teardown call on them.
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 分发插件事件
     */
    public void dispatchEvent(int what, int arg1, int arg2, String event, Object extra) {
        // With no plugins, the event is not even logged.
        if (listeners.isEmpty()) {
            return;
        }

        logEvent(what, arg1, arg2, event, extra);
        for (Plugin listener : listeners) {
            if (listener != null) {
                listener.onEvent(what, arg1, arg2, event, extra);
            }
        }
    }

    /**
     * 打印事件日志
     */
    private void logEvent(int what, int arg1, int arg2, String event, Object extra) {
        switch (what) {
            case 15503: // 进度更新事件
            case 15505:
                // 该进度更新日志打印需要考虑打印频率问题
                if ((progressLogCounter % TVKMediaPlayerConfig.PlayerConfig.progress_log_print_frequence == 0)) {
                    log.info("EventId:" + TVKEventId.stringDefine(what) + ", arg1:" + arg1 + ", arg2:" + arg2 + ", " + extra);
                    progressLogCounter = 0; // 打印一次就重置
                }
                progressLogCounter++;
                break;
            case 16000: // 位置更新事件
                // 该进度更新日志打印需要考虑打印频率问题
                if ((positionLogCounter % TVKMediaPlayerConfig.PlayerConfig.update_position_log_print_frequence == 0)) {
                    // Position events log only extra, not arg1 or arg2.
                    log.info("EventId:" + TVKEventId.stringDefine(what) + ", position:" + extra);
                    positionLogCounter = 0; // 打印一次就重置
                }
                positionLogCounter++;
                break;
            default:
                // Events here log arg1 and arg2 but not extra.
                log.info("EventId:" + TVKEventId.stringDefine(what) + ", arg1:" + arg1 + ", arg2:" + arg2);
                break;
        }
    }

}
