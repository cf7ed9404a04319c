// Stand-in for the TVK player's log context: the prefix that ties a player's log lines together.
package com.tencent.qqlive.tvkplayer.context;

public class LogConfig2 {
    private final String prefix;

    public LogConfig2(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
