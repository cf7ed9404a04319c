/*
 * Shows a loading, retry or hidden state over a web view. StatusWebViewClient and
 * StatusChromeClient drive it through the shared pageShown and hasError flags. attachWebView must
 * run before any load so that statusOverlay exists when the clients use it. A retry empties the
 * page body and reloads the saved URL after a short delay.
 */
package com.tencent.gamehelper.webview2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.gamehelper.ui.information.InfoStateView
import com.tencent.gamehelper.webview2.X5WebView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient

class WebViewStatusView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    internal lateinit var statusOverlay: InfoStateView
    private lateinit var webView: X5WebView
    internal var pageShown: Boolean = false
    internal var hasError: Boolean = false

    private val webViewClientHolder by lazy { StatusWebViewClient(this) }
    private val webChromeClientHolder by lazy { StatusChromeClient(this) }

    private val webChromeClient: WebChromeClient
        get() = webChromeClientHolder

    private val webViewClient: WebViewClient
        get() = webViewClientHolder

    /**
     * A null description counts as not aborted.
     */
    internal fun isAbortedError(description: CharSequence?): Boolean =
        description?.toString()?.contains("ERR_ABORTED") == true

    internal fun showOfflinePage() {
        // hasError is set once progress passes 10. It suppresses the offline page until the next
        // onPageStarted resets it.
        if (hasError) {
            return
        }
        pageShown = true
        statusOverlay.showRetry { clearPageContent(it) }
    }

    // 先清空页面内容，延迟后重新加载原URL
    private fun clearPageContent(v: View) {
        // The URL is read before the body is emptied, so the delayed reload targets the original
        // page and not the javascript: load.
        val url: String = webView.url
        webView.loadUrl("javascript:document.body.innerHTML=\"\"")
        webView.postDelayed({ reloadPage(url) }, 200L)
    }

    private fun reloadPage(url: String) {
        webView.clearHistory()
        webView.loadUrl(url)
        statusOverlay.hide()
    }

    fun attachWebView(webView: X5WebView) {
        this.webView = webView
        statusOverlay = InfoStateView(context, this, webView)
        statusOverlay.hide()
        webView.addWebViewClient(webViewClient)
        webView.addWebChromeClient(webChromeClient)
    }
}
