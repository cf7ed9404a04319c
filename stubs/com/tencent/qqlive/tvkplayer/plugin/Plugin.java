// Stand-in for the TVK player's plugin interface: a listener of the player's events.
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.context.LogConfig2;

public interface Plugin {
    void setLogConfig(LogConfig2 context);

    void onEvent(int what, int arg1, int arg2, String arg3, Object extra);
}
