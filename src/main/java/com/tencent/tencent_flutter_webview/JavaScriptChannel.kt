/*
 * Object added to a web page under a channel name; the page's postMessage calls are handed to Dart
 * on the platform thread as "javascriptChannelMessage" with the channel name and the message.
 */
package com.tencent.tencent_flutter_webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import io.flutter.plugin.common.MethodChannel

internal class JavaScriptChannel(
    private val methodChannel: MethodChannel,
    private val javaScriptChannelName: String,
    private val platformThreadHandler: Handler
) {
    @JavascriptInterface
    fun postMessage(message: String) {
        val postMessageRunnable = Runnable {
            val arguments = hashMapOf<String, Any?>("channel" to javaScriptChannelName, "message" to message)
            methodChannel.invokeMethod("javascriptChannelMessage", arguments)
        }
        if (platformThreadHandler.looper == Looper.myLooper()) {
            postMessageRunnable.run()
        } else {
            platformThreadHandler.post(postMessageRunnable)
        }
    }
}
