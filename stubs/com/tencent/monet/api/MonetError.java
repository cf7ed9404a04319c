// Stand-in for the Monet video post-processing SDK: MonetError (an error with its level, 1 warning or 2 fatal).
package com.tencent.monet.api;

public class MonetError {
    private final int errorCode;
    private final int errorLevel;

    public MonetError(int errorCode, int errorLevel) {
        this.errorCode = errorCode;
        this.errorLevel = errorLevel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorLevel() {
        return errorLevel;
    }
}
