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

    public static void debug(String tag, String message) {
        logger.d(tag, message);
    }

    public static void error(String tag, String message) {
        logger.e(tag, message);
    }

    public static void info(String tag, String message) {
        logger.i(tag, message);
    }

    public static void warn(String tag, String message) {
        logger.w(tag, message);
    }
}
