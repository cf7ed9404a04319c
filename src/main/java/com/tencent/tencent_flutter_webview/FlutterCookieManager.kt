/*
 * Serves Dart cookie requests on the plugins.tencent.flutter/cookie_manager channel and offers
 * static helpers. clearCookies empties the platform cookie store asynchronously.
 * applyThirdPartyCookies routes the third-party setting according to the WebViewCore
 * implementation.
 */
package com.tencent.tencent_flutter_webview

import android.webkit.CookieManager
import android.webkit.WebView
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

internal class FlutterCookieManager(messenger: BinaryMessenger) :
    MethodCallHandler {
    /**
     * The channel is built, and this handler registered, on the first access of this property,
     * which the init block makes at construction.
     */
    private val methodChannel: MethodChannel by lazy {
        val c =
            MethodChannel(messenger, "plugins.tencent.flutter/cookie_manager")
        c.setMethodCallHandler(this)
        return@lazy c
    }

    init {
        methodChannel
    }


    fun dispose() {
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "clearCookies" -> {
                clearCookies()
                // Replies null at once, since the removal finishes later in its callback.
                result.success(null)
            }
        }
    }

    companion object {
        private const val TAG = "FlutterCookieManager"

        fun clearCookies() {
            try {
                val cookieManager: CookieManager = CookieManager.getInstance()
                // Cookie acceptance is switched on before removal, and any exception is caught and
                // logged as a warning.
                cookieManager.setAcceptCookie(true)
                cookieManager.removeAllCookies { value: Boolean? ->
                    onCookiesRemoved(value)
                }
            } catch (e: Throwable) {
                WebViewLog.warn(TAG, "clearCookie error: $e")
            }
        }

        private fun onCookiesRemoved(value: Boolean?) {
            // The callback's Boolean is ignored, so the same message is logged whatever it
            // reports.
            WebViewLog.info(TAG, "clearCookie finished.")
        }

        fun applyThirdPartyCookies(webView: WebViewCore, enabled: Boolean) {
            // A platform WebView goes to CookieManager, while any other implementation is handled
            // only while attached.
            if (webView is WebView) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enabled)
            } else if (webView.isAttached) {
                X5WebViewHelper.setAcceptThirdPartyCookies(webView, enabled)
            }
        }
    }
}
