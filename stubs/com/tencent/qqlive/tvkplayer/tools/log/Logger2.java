// Stand-in for the TVK player's Logger2: a tagged logger bound to a log context.
package com.tencent.qqlive.tvkplayer.tools.log;

import com.tencent.qqlive.tvkplayer.context.LogConfig2;

public interface Logger2 {
    void setLogConfig(LogConfig2 config);

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void printException(Throwable throwable);
}
