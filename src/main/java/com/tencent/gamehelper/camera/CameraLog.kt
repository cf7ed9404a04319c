/*
 * Writes debug-level messages to Android logcat under one fixed tag.
 */
package com.tencent.gamehelper.camera

import android.util.Log

object CameraLog {
    @JvmStatic
    fun log(text: String) {
        Log.d("logCamera", text);
    }
}
