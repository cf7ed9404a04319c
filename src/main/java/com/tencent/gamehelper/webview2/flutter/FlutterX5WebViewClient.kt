/*
 * Forwards X5 page-start, page-finish, load-error and navigation callbacks to the Flutter web view
 * client, which decides whether a navigation is overridden.
 */
package com.tencent.gamehelper.webview2.flutter

import android.graphics.Bitmap
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tencent_flutter_webview.FlutterWebViewClient
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

/**
 * webView的client，用来监听事件
 */
class FlutterX5WebViewClient(private val client: FlutterWebViewClient) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        // The cast throws ClassCastException if the view doesn't implement WebViewCore. The same
        // holds in onPageStarted and shouldOverrideUrlLoading.
        client.onPageFinished(view as WebViewCore, url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        client.onPageStarted(view as WebViewCore, url)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        // Only the error details are passed on, not the view.
        client.onReceivedError(errorCode,description,failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return client.shouldOverrideUrlLoading(view as WebViewCore, url)
    }
}
