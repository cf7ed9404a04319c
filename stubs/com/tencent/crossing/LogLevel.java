// Stand-in for Crossing (com.tencent.crossing.LogLevel): log levels.
package com.tencent.crossing;

public enum LogLevel {
    kDebug(1), kInfo(2), kWarning(3), kError(4);

    private final int code;

    LogLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
