/*
 * Registers a synchronous "enableLog" method that sets the shared DebugFlags switch from its
 * boolean "enable" argument.
 */
package com.tencent.native_channel

import android.os.Handler

class LogPlugin : NativePlugin() {
    private val handler = Handler()

    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()

        registerSyncMethod("enableLog") {
            val enable: Boolean = getBoolean("enable")
            DebugFlags.INSTANCE.isEnabled = enable
        }
    }
}
