/*
 * Forwards Flutter A/B test calls to TabAbTestManager. One call returns the assignment for an
 * experiment id and the other reports an exposure, and each logs the id first.
 */
package com.tencent.gamehelper.flutter.plugin

import android.util.Log
import com.tencent.gamehelper.flutter.TabAbTestManager
import com.tencent.native_channel.NativePlugin

class TabAbTestPlugin : NativePlugin() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("getExpAssignment") {
            // A missing expId becomes an empty string rather than failing the call.
            val expId = getArgument<String?>("expId") ?: ""
            Log.i(TAG, "getExpAssignment expId=$expId")
            TabAbTestManager.getExpAssignment(expId)
        }
        registerSyncMethod("reportExpExpose") {
            val expId = getArgument<String?>("expId") ?: ""
            Log.i(TAG, "reportExpExpose expId=$expId")
            TabAbTestManager.reportExpExpose(expId)
        }
    }

    companion object {
        private const val TAG = "TabAbTestPlugin"
    }
}
