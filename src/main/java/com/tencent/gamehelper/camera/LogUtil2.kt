/*
 * Forwards tagged debug and error messages to logcat, printing null messages as empty strings.
 */
package com.tencent.gamehelper.camera

import android.util.Log

object LogUtil2 {

    @JvmStatic
    fun debug(tag: String, msg: Any?) {
        Log.d(tag, msg?.toString() ?: "")
    }

    @JvmStatic
    fun error(tag: String, msg: Any?) {
        Log.e(tag, msg?.toString() ?: "")
    }
}
