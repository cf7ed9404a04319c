/*
 * Forwards androidx WebViewClientCompat callbacks from a platform WebView to the shared
 * FlutterWebViewClient, casting each view to WebViewCore. webViewClient must be assigned before
 * any callback fires, or the lateinit access throws.
 */
package com.tencent.tencent_flutter_webview

import android.graphics.Bitmap
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

internal class InternalCreateWebViewClientCompat1: WebViewClientCompat() {

    lateinit var  webViewClient: FlutterWebViewClient

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The cast holds only if the WebView that uses this client also implements WebViewCore.
        return webViewClient.shouldOverrideUrlLoading(view as WebViewCore, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return webViewClient.shouldOverrideUrlLoading(view as WebViewCore, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        webViewClient.onPageStarted(view as WebViewCore, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        webViewClient.onPageFinished(view as WebViewCore, url)
    }

    override fun onReceivedError(
        view: WebView, errorCode: Int, description: String, failingUrl: String
    ) {
        webViewClient.onReceivedError(errorCode, description, failingUrl)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        // Unhandled key events are ignored.
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceErrorCompat
    ) {
        // Only main-frame failures are reported, so failed subresources do not reach the bridge.
        // The older overload above forwards every error it receives.
        if(request.isForMainFrame){
            webViewClient.onReceivedError(error.errorCode, error.description.toString(), request.url.toString())
        }
    }
}
