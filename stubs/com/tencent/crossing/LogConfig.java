// Stand-in for Crossing (com.tencent.crossing.LogConfig): log settings.
package com.tencent.crossing;

public class LogConfig {
    public boolean enableLogToConsole = true;
    public boolean enableLogToFile = false;
    public String cacheDir;
    public String logDir;
    public int keepDay = 10;
    public boolean compress = false;
    public LogLevel level = LogLevel.kInfo;
    public LogCallback logCallback;
}
