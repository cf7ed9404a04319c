/*
 * Answers replay queries with fixed values: init only logs an error, support is always true,
 * recording is always false, and the id and type are empty and zero.
 */
package com.tencent.gamehelper.reply

import android.content.Context
import com.tencent.common.log.TLog

object ReplayManager {
    fun init(context: Context) {
        TLog.e("ReplayManager", "no impl")
    }

    fun isSupported(): Boolean {
        return true
    }

    fun isRecording(): Boolean {
        return false
    }

    fun getReplayId(): String {
        return ""
    }

    fun getReplayType(): Int {
        return 0
    }
}
