/*
 * Identifies the main process: Android names it after the package, while other processes add a
 * suffix.
 */
package com.tencent.gamehelper.utils

import android.content.Context
import com.tencent.bible.utils.ProcessUtils

object MainProcessChecker {
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        return context.packageName == ProcessUtils.getProcessName(context)
    }
}
