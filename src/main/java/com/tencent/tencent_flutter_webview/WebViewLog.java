/*
 * Static facade that forwards debug, error, info and warn calls, both strings unchanged, to one
 * shared Logger2.
 */
package com.tencent.tencent_flutter_webview;

import com.tencent.tencent_flutter_webview.defaultImpl.LogImpl;
import com.tencent.tencent_flutter_webview.interfaces.Logger2;

public class WebViewLog {
    /**
     * Not final, so package code may replace it; every call reads it afresh.
     */
    static Logger2 logger;

    static {
        logger = new LogImpl();
    }

    public static void debug(String str, String str2) {
        logger.d(str, str2);
    }

    public static void error(String str, String str2) {
        logger.e(str, str2);
    }

    public static void info(String str, String str2) {
        logger.i(str, str2);
    }

    public static void warn(String str, String str2) {
        logger.w(str, str2);
    }
}
