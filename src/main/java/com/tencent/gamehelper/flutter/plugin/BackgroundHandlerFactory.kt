/*
 * Supplies a new android.os.Handler on each call, bound to the EventCenter looper.
 */
package com.tencent.gamehelper.flutter.plugin

import android.os.Handler
import com.tencent.gamehelper.event.EventCenter

internal object BackgroundHandlerFactory : () -> Handler {
    /**
     * Work posted to this Handler runs on the thread that owns that looper, not the caller's
     * thread.
     */
    override fun invoke(): Handler = Handler(EventCenter.getInstance().getLooper())
}
