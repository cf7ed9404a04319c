/*
 * Sends the web layer's Logger2 calls to TLog at the matching levels. Through bindWebView, it also
 * forwards a WebView's JavaScript console output into those same levels. Each console message is
 * tagged with the view's identityHash, so output from several WebViews can be told apart.
 */
package com.tencent.gamehelper.webview2

import com.tencent.common.log.TLog
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.tencent_flutter_webview.interfaces.Logger2

class WebViewLogger : Logger2 {

    override fun i(tag: String, message: String) {
        TLog.i(tag, message)
    }

    override fun d(tag: String, message: String) {
        TLog.d(tag, message)
    }

    override fun e(tag: String, message: String) {
        TLog.e(tag, message)
    }

    override fun w(tag: String, message: String) {
        TLog.w(tag, message)
    }

    /**
     * This must be called once for each WebView whose console should be logged. The tag is rebuilt
     * from that view's identityHash on every message.
     */
    fun bindWebView(webView: X5WebView) {
        webView.addWebChromeClient(object : WebChromeClient() {

            override fun onConsoleMessage(msg: ConsoleMessage): Boolean {
                val tag = "WebView[${webView.identityHash}]"
                // A null level returns false at once, leaving the message unhandled. LOG and TIP
                // both map to info.
                when (msg.messageLevel() ?: return false) {
                    ConsoleMessage.MessageLevel.DEBUG -> {
                        this@WebViewLogger.d(tag, msg.message())
                    }
                    ConsoleMessage.MessageLevel.ERROR -> {
                        this@WebViewLogger.e(tag, msg.message())
                    }
                    ConsoleMessage.MessageLevel.LOG,
                    ConsoleMessage.MessageLevel.TIP -> {
                        this@WebViewLogger.i(tag, msg.message())
                    }
                    ConsoleMessage.MessageLevel.WARNING -> {
                        this@WebViewLogger.w(tag, msg.message())
                    }
                }
                // Every message with a known level is reported as handled after it has been
                // logged.
                return true
            }

        })
    }
}
