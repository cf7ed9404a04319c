/*
 * A progress bar that follows a web view's page loads. bindWebView registers a page-lifecycle
 * client that shows or hides the bar, and a chrome client that feeds it progress values.
 */
package com.tencent.gamehelper.webview2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.tencent.gamehelper.webview2.X5WebView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient

class WebViewProgressBar : ProgressBar {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The lazy holders keep a single instance of each client, created on first use.
     */
    private val webViewClientHolder by lazy {
        ProgressWebViewClient(this)
    }

    private val webChromeClientHolder by lazy {
        ProgressChromeClient(this)
    }

    private val webChromeClient: WebChromeClient
        get() = webChromeClientHolder

    private val webViewClient: WebViewClient
        get() = webViewClientHolder

    fun bindWebView(webView: X5WebView) {
        webView.addWebViewClient(webViewClient)
        webView.addWebChromeClient(webChromeClient)
    }
}
