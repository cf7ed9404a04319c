/*
 * Forwards WebView client callbacks to every registered client in registration order, and records
 * page state along the way. onPageStarted stores the pending URL and onPageCommitVisible updates
 * the document in WebViewStateStore before any client is called. Request interception returns the
 * first non-null response, and URL overrides count as handled when any client handles them. Both
 * still query every client, so each one observes every request.
 */
package com.tencent.gamehelper.webview2

import android.graphics.Bitmap
import com.tencent.gamehelper.webview.WebViewStateStore
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class MultiWebViewClient : WebViewClient() {

    /**
     * The list is kept in insertion order with no duplicate check, and that order decides which
     * response wins in shouldInterceptRequest.
     */
    private val clients = ArrayList<WebViewClient>()

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        clients.forEach {
            it.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        var response: WebResourceResponse? = null
        // Every client is asked even after a response has been found. With A returning null, B
        // returning R and C returning S, the result is R and S is dropped.
        for (it in clients) {
            val resp = it.shouldInterceptRequest(view, url)
            // Only the first non-null response is kept. If there are no clients, or every client
            // returns null, the result is null.
            if (response == null) {
                response = resp
            }
        }
        return response
    }

    // 每个 client 都会收到回调，任一处理即返回 true
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        var handled = false
        clients.forEach {
            // The call is placed before `||` so every client runs even after an earlier one
            // returned true.
            handled = it.shouldOverrideUrlLoading(view, url) || handled
        }
        return handled
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        clients.forEach {
            it.onReceivedError(view, request, error)
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        var response: WebResourceResponse? = null
        for (it in clients) {
            val resp = it.shouldInterceptRequest(view, request)
            // This uses the same first-non-null rule as the URL-string overload above.
            if (response == null) {
                response = resp
            }
        }
        return response
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        var handled = false
        clients.forEach {
            // The call stays left of `||` so that no later client is skipped.
            handled = it.shouldOverrideUrlLoading(view, request) || handled
        }
        return handled
    }

    fun addClient(client: WebViewClient) {
        clients.add(client)
    }

    override fun onLoadResource(view: WebView, url: String) {
        clients.forEach {
            it.onLoadResource(view, url)
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        // The state store is updated before the clients run, so any client reading it during this
        // callback sees the committed URL.
        WebViewStateStore.updateDocument(view, url)
        clients.forEach {
            it.onPageCommitVisible(view, url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        clients.forEach {
            it.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        // The pending URL is recorded before the clients receive onPageStarted.
        WebViewStateStore.setPendingUrl(view, url)
        clients.forEach {
            it.onPageStarted(view, url, bitmap)
        }
    }
}
