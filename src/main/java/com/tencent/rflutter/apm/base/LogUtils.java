/*
 * Writes error-level messages to the Android log under a caller-chosen tag.
 */
package com.tencent.rflutter.apm.base;

import android.util.Log;

abstract class LogUtils {

    public static void logError(String tag, String text) {
        Log.e(tag, text);
    }
}
