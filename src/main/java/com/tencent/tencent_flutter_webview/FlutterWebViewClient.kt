/*
 * Turns a hosted web view's page events into calls on its Flutter method channel: page started
 * and finished, load errors, progress and title. While Dart has a navigation delegate, each URL
 * load is first put to Dart as "navigationRequest" and only loaded when Dart answers true.
 * createWebViewClient and createWebChromeClient give the platform WebView clients that feed this
 * object; an X5 core gets its clients through X5WebViewHelper instead.
 */
package com.tencent.tencent_flutter_webview

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore
import io.flutter.plugin.common.MethodChannel

class FlutterWebViewClient(private val methodChannel: MethodChannel) {
    private var hasNavigationDelegate = false
    private var hasProgressTracking = false

    fun setHasNavigationDelegate(hasNavigationDelegate: Boolean) {
        this.hasNavigationDelegate = hasNavigationDelegate
    }

    fun setHasProgressTracking(hasProgressTracking: Boolean) {
        this.hasProgressTracking = hasProgressTracking
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun shouldOverrideUrlLoading(view: WebViewCore, request: WebResourceRequest): Boolean {
        if (!hasNavigationDelegate) {
            return false
        }
        notifyOnNavigationRequest(request.url.toString(), request.requestHeaders, view, request.isForMainFrame)
        // Only main-frame loads wait for Dart's answer; sub frames go on at once.
        return request.isForMainFrame
    }

    fun shouldOverrideUrlLoading(view: WebViewCore, url: String): Boolean {
        if (!hasNavigationDelegate) {
            return false
        }
        notifyOnNavigationRequest(url, null, view, true)
        return true
    }

    fun onPageStarted(view: WebViewCore, url: String?) {
        methodChannel.invokeMethod("onPageStarted", hashMapOf<String, Any?>("url" to url))
    }

    fun onPageFinished(view: WebViewCore, url: String?) {
        methodChannel.invokeMethod("onPageFinished", hashMapOf<String, Any?>("url" to url))
    }

    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        methodChannel.invokeMethod(
            "onWebResourceError",
            hashMapOf<String, Any?>("errorCode" to errorCode, "description" to description, "failingUrl" to failingUrl)
        )
    }

    fun updateProgress(progress: Int) {
        if (hasProgressTracking) {
            methodChannel.invokeMethod("onProgress", hashMapOf<String, Any?>("progress" to progress))
        }
    }

    fun updateTitle(title: String) {
        methodChannel.invokeMethod("onTitleChanged", hashMapOf<String, Any?>("title" to title))
    }

    fun createWebViewClient(hasNavigationDelegate: Boolean): WebViewClient {
        this.hasNavigationDelegate = hasNavigationDelegate
        return InternalCreateWebViewClientCompat1().also { it.webViewClient = this }
    }

    fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                updateProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                updateTitle(title ?: "")
            }
        }
    }

    private fun notifyOnNavigationRequest(
        url: String, headers: Map<String, String>?, view: WebViewCore, isMainFrame: Boolean
    ) {
        val args = hashMapOf<String, Any?>("url" to url, "isForMainFrame" to isMainFrame)
        if (isMainFrame) {
            methodChannel.invokeMethod("navigationRequest", args, OnNavigationRequestResult(url, headers, view))
        } else {
            methodChannel.invokeMethod("navigationRequest", args)
        }
    }

    /**
     * Loads the URL when Dart allows the navigation; a refusal or an error leaves the page as is.
     */
    private class OnNavigationRequestResult(
        private val url: String,
        private val headers: Map<String, String>?,
        private val webView: WebViewCore
    ) : MethodChannel.Result {
        override fun success(result: Any?) {
            if (result == true) {
                if (headers == null) webView.loadUrl(url) else webView.loadUrl(url, headers)
            }
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            WebViewLog.error("FlutterWebViewClient", "navigationRequest error: $errorCode $errorMessage")
        }

        override fun notImplemented() {
            WebViewLog.error("FlutterWebViewClient", "navigationRequest not implemented")
        }
    }
}
