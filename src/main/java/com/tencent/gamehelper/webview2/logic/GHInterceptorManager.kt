/*
 * Combines several RequestFilter instances into one and attaches the result to a web view. It acts
 * as the view's WebViewClient and, on an X5WebView, also as its URL interceptor, so both paths
 * give the same answer.
 */
package com.tencent.gamehelper.webview2.logic

import com.tencent.gamehelper.webview2.X5WebView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

/**
 * GH Url 拦截器管理工具类
 */
class GHInterceptorManager : RequestFilter {
    /**
     * Filters are asked in the order they were added, and adding the same filter twice has no
     * effect.
     */
    private val interceptors = LinkedHashSet<RequestFilter>()
    private val webViewClient: WebViewClient by lazy { InterceptingWebViewClient(this) }

    override fun shouldHandle(webView: WebViewCore, url: String): Boolean {
        // Stops at the first filter that returns true. With no filters, nothing is handled.
        return interceptors.any { it.shouldHandle(webView, url) }
    }

    fun addInterceptor(interceptor: RequestFilter) {
        interceptors.add(interceptor)
    }

    fun attachToWebView(webView: WebView) {
        // 1. 注册拦截器和响应 Client
        webView.setWebViewClient(webViewClient)

        // 2. 设置 X5WebView 自身的 Interceptor
        val x5WebView = webView as? X5WebView ?: return
        x5WebView.setUrlInterceptor { url ->
            // 统一使用 RequestFilter 逻辑进行拦截
            shouldHandle(webView as WebViewCore, url)
        }
    }
}
