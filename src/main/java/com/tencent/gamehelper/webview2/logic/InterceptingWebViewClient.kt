/*
 * A web view client that asks GHInterceptorManager whether to intercept a URL. For loads it lets
 * through, it records the URL in WebViewStateStore as pending.
 */
package com.tencent.gamehelper.webview2.logic

import com.tencent.gamehelper.webview.WebViewStateStore
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

/**
 * 仅负责唯一的 URL 拦截逻辑
 */
class InterceptingWebViewClient(
    private val manager: GHInterceptorManager,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val intercept = manager.shouldHandle(view as WebViewCore, url)
        // javascript: URLs and fragment-only changes are never recorded as pending.
        if (!intercept && !url.startsWith("javascript:") && !WebViewStateStore.isFragmentChange(view, url)) {
            WebViewStateStore.setPendingUrl(view, url)
        }
        return intercept
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Converts the request to its URL string and takes the same path as the string overload.
        val url = request.url.toString()
        return shouldOverrideUrlLoading(view, url)
    }
}
