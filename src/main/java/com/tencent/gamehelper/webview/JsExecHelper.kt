/*
 * Builds JavaScript callback calls for a WebView and posts them to the main thread, where they run
 * as javascript: URLs through loadUrl. The callback factories capture the WebView's current
 * document token from WebViewStateStore when they are created. loadJs later compares that token,
 * so a result that arrives after the page has navigated is dropped. Every path checks the callback
 * name with JsEventBridge.isValidIdentifier before building the script text. executeCallback
 * checks WebViewStateStore.isReady instead of the token, once before posting and again on the main
 * thread.
 */
package com.tencent.gamehelper.webview

import android.util.Log
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.smtt.sdk.WebView
import org.json.JSONException
import org.json.JSONObject
import java.util.function.Consumer
import java.util.function.IntConsumer

object JsExecHelper {

    @JvmStatic
    fun intCallback(webView: WebView?, callback: String?): IntConsumer {
        // The token is captured here rather than when the result arrives, which binds the callback
        // to the page that asked for it.
        val document = WebViewStateStore.getDocument(webView)
        return IntConsumer { resultCode ->
            dispatchIntResult(webView, document, callback, resultCode)
        }
    }

    private fun dispatchIntResult(webView: WebView?, document: Any?, callback: String?, resultCode: Int) {
        // The result code is passed as a bare number literal, e.g. 0 produces cb(0);.
        postJsCall(webView, document, callback, resultCode.toString())
    }

    @JvmStatic
    fun stringCallback(webView: WebView?, callback: String?): Consumer<String> {
        val document = WebViewStateStore.getDocument(webView)
        return Consumer { statusJson ->
            dispatchStatusResult(webView, document, callback, statusJson)
        }
    }
    private fun dispatchStatusResult(webView: WebView?, document: Any?, callback: String?, statusJson: String) {
        try {
            val original = JSONObject(statusJson)
            // Only resultCode and source are copied, so other fields never reach the page; for
            // example {"resultCode":0,"source":2,"x":"y"} becomes {"resultCode":0,"source":2}.
            // Input that is not JSON, or lacks either int, throws and is ignored below.
            val safe = JSONObject()
                .put("resultCode", original.getInt("resultCode"))
                .put("source", original.getInt("source"))
            // The JSON is quoted, so the page receives a string argument rather than an object
            // literal.
            postJsCall(webView, document, callback, JSONObject.quote(safe.toString()))
        } catch (ex: Exception) {
            // Malformed status payloads are ignored.
        }
    }

    @JvmStatic
    fun executeCallback(webView: WebView?, callback: String, vararg params: Any?) {
        if (webView == null || !JsEventBridge.isValidIdentifier(callback)) return
        if (!WebViewStateStore.isReady(webView)) return
        val payload = StringBuilder()
        if (params.isNotEmpty()) {
            for (i in params.indices) {
                val param = params[i]
                if (param is String) {
                    // Escaped as a JS string literal so the argument cannot break out of the call
                    payload.append(JSONObject.quote(param))
                } else {
                    // Values that are not Strings are appended through toString, so ("a", 3, true)
                    // becomes cb("a", 3, true);.
                    payload.append(param)
                }
                if (i != params.size - 1) {
                    payload.append(", ")
                }
            }
        }
        val javaScript = "$callback($payload);"
        Log.d("JsExecHelper", "execute JS callback:$callback($payload); webView:$webView")
        MainThreadHandler.getInstance()
            .post(Runnable { runJs(webView, javaScript) })
    }

    private fun runJs(webView: WebView, callbackMethod: String) {
        // Readiness is checked again because the page may have navigated between posting and
        // running.
        if (!WebViewStateStore.isReady(webView)) return
        webView.loadUrl("javascript:$callbackMethod")
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun sendResult(webView: WebView?, callback: String?, result: JsEventBridge.JsResult2) {
        if (webView == null || !JsEventBridge.isValidIdentifier(callback)) return
        // A null token means no pending URL was recorded for this view, or that URL was null, so
        // nothing is sent.
        val document = WebViewStateStore.getDocument(webView) ?: return
        val response = JSONObject()
            .put("returnCode", result.code)
            .put("returnMsg", result.message)
        postJsCall(webView, document, callback, JSONObject.quote(response.toString()))
    }

    private fun postJsCall(webView: WebView?, document: Any?, callback: String?, argument: String) {
        if (webView == null || document == null || !JsEventBridge.isValidIdentifier(callback)) return
        MainThreadHandler.getInstance()
            .post(Runnable { loadJs(webView, document, callback, argument) })
    }

    private fun loadJs(webView: WebView, document: Any, callback: String?, argument: String) {
        // This is an identity comparison; setPendingUrl creates a new token on every navigation,
        // which makes earlier captured tokens fail here.
        if (!WebViewStateStore.isSameDocument(webView, document)) return
        // A view that is detached from its window receives no call.
        if (!webView.isAttachedToWindow) return
        webView.loadUrl("javascript:$callback($argument);")
    }
}
