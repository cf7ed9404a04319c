// Stand-in for Crossing (com.tencent.crossing.LogCallback): receives every log line (level 1 debug .. 4 error).
package com.tencent.crossing;

public interface LogCallback {
    void log(int level, String tag, String file, int line, String msg, Throwable t);
}
