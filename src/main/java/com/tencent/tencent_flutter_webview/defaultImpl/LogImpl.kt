/*
 * Implements Logger2 by forwarding each level call, with tag and message unchanged, to the
 * matching android.util.Log method.
 */
package com.tencent.tencent_flutter_webview.defaultImpl

import android.util.Log
import com.tencent.tencent_flutter_webview.interfaces.Logger2

class LogImpl : Logger2
{
    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

}
