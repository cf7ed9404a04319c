// Stand-in for TPNS push (com.tencent.tpns.baseapi.base.logger.TBaseLogger): its log level.
package com.tencent.tpns.baseapi.base.logger;

public class TBaseLogger {
    private static volatile int debugLevel;

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static int getDebugLevel() {
        return debugLevel;
    }
}
