/*
 * Lets Flutter code report errors natively: reportError reads the type, message and stack
 * arguments, logs them, and posts them as an exception to the crash reporter.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.log.TLog
import com.tencent.feedback.eup.CrashReport
import com.tencent.native_channel.NativePlugin

class CrashReportPlugin: NativePlugin() {

    companion object {
        const val TAG = "CrashReportPlugin"
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("reportError") {
            // Each argument is cast to a nullable String, so a missing one is passed on as null,
            // while a non-string value makes the cast throw.
            val errorType = getArgument("type") as String?
            val errorMessage = getArgument("message") as String?
            val errorStack = getArgument("stack") as String?
            TLog.d(TAG, "reportError type:$errorType, message:$errorMessage, stack:$errorStack")
            CrashReport.postException(4, errorType, errorMessage, errorStack, null)
        }
    }
}
