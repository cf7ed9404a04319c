/*
 * Wraps the X5 WebView so that loadUrl, reload, goBack and goBackOrForward first pass the target
 * URL to an optional interceptor that can cancel the navigation. If it is not cancelled, the URL
 * is recorded as pending in WebViewStateStore and the call goes on to the superclass. The
 * constructor installs one MultiWebViewClient and one MultiWebChromeClient as the real clients,
 * and every public setter, including the WebViewCore setWebViewClient2 and setWebChromeClient2
 * variants, only adds further clients to those holders. Plain loads also go through resolveUrl,
 * which applies the rewriter and may sanitize the result. destroy() clears the per-view state and
 * runs the registered destroy actions, and finalize logs a warning when destroy() was never
 * called.
 */
package com.tencent.gamehelper.webview2

import android.content.Context
import android.webkit.ValueCallback
import com.tencent.common.log.TLog
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.view.TGTToast
import com.tencent.gamehelper.webview.UnsafeSiteWarning
import com.tencent.gamehelper.webview.UrlSanitizer
import com.tencent.gamehelper.webview.WebViewStateStore
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

/**
 * X5 WebView 封装类
 * 继承自腾讯 X5 WebView，支持多 Client 绑定和自定义 URL 拦截能力
 */
class X5WebView(context: Context): WebView(context), WebViewCore {

    /** URL 拦截器，返回 true 表示拦截处理，不进行加载 */
    private var urlInterceptor: ((String)->Boolean)? = null
    /**
     * Optional transformer applied to every URL given to loadUrl, before the safety check decides
     * whether the result must be sanitized.
     */
    private var urlRewriter: TextProcessor? = null
    /**
     * Set only by destroy(); finalize reads it to warn when the view is garbage-collected without
     * having been destroyed.
     */
    private var destroyed = false  // 销毁标记
    /**
     * Given to the superclass once in init; later client registrations go through addClient on
     * this holder, so several clients can be active together.
     */
    private val webViewClients = MultiWebViewClient()
    private val chromeClients = MultiWebChromeClient()
    /**
     * LinkedHashSet runs destroy callbacks in the order they were added and ignores a second add
     * of the same function instance.
     */
    private val destroyActions = LinkedHashSet<(() -> Unit)>()
    /**
     * Captured once at construction and returned by getIdentityHash; BrowserViewFactory uses it as
     * the key when it reads and stores role state in GameRoleSwitchHandler.
     */
    private val identityHashValue = this.hashCode()
    init {
        // 启用调试
        if (AppConfig.logEnabled) {
            setWebContentsDebuggingEnabled(true)
        }
        // Calls super directly because the overridden setWebViewClient and setWebChromeClient
        // below only append to these holders and would never install them.
        super.setWebViewClient(webViewClients)
        super.setWebChromeClient(chromeClients)
    }
    fun addWebViewClient(client: WebViewClient) {
        webViewClients.addClient(client)
    }

    fun addWebChromeClient(client: WebChromeClient) {
        chromeClients.addClient(client)
    }
    fun addDestroyAction(action: () -> Unit) {
        destroyActions.add(action)
    }
    override fun getIdentityHash() = identityHashValue

    /**
     * 设置 URL 拦截器
     * @param interceptor 拦截器函数，返回 true 表示拦截该 URL
     */
    fun setUrlInterceptor(interceptor: ((String) -> Boolean)?) {
        this.urlInterceptor = interceptor
    }
    fun setUrlRewriter(producer: TextProcessor){
        this.urlRewriter = producer
    }


    override fun loadUrl(url: String) {
        // A true result from the interceptor cancels the load entirely, so no pending URL is
        // recorded either.
        urlInterceptor?.let {
            val intercept = it(url)
            if (intercept)
                return
        }
        val resolvedUrl = resolveUrl(url)
        // javascript: URLs are tested on the original string and are never recorded as pending.
        // Resolved URLs that WebViewStateStore.isFragmentChange reports for this view are not
        // recorded either.
        val isJavascriptScheme = url.startsWith("javascript:")
        // 标记待处理的 URL
        if (!isJavascriptScheme && !WebViewStateStore.isFragmentChange(this, resolvedUrl)) {
            WebViewStateStore.setPendingUrl(this, resolvedUrl)
        }
        super.loadUrl(resolvedUrl)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        urlInterceptor?.let {
            val intercept = it(url)
            if (intercept)
                return
        }
        val resolvedUrl = resolveUrl(url)
        // Unlike the one-argument overload, this records every resolved URL as pending, with no
        // javascript: or fragment check.
        WebViewStateStore.setPendingUrl(this, resolvedUrl)
        super.loadUrl(resolvedUrl, additionalHttpHeaders)
    }

    /**
     * The safety check looks at the original URL, but cleaning is applied to the rewritten one.
     * Only http and https URLs are checked, so a file: URL, for example, is returned as rewritten
     * without any check.
     */
    private fun resolveUrl(url: String): String {
        val processed = urlRewriter?.transform(url) ?: url
        if (
            (url.startsWith("http://") || url.startsWith("https://")) &&
            !UnsafeSiteWarning.isUrlSafe(url)
        ) {
            return UrlSanitizer.cleanUrl(processed)
        }
        return processed
    }

    /**
     * The untyped client from the WebViewCore interface is cast; an object that is not an X5
     * WebChromeClient throws ClassCastException.
     */
    override fun setWebChromeClient2(client: Any) {
        addWebChromeClient(client as WebChromeClient)
    }

    override fun setWebViewClient2(client: Any) {
        addWebViewClient(client as WebViewClient)
    }

    override fun isAttached(): Boolean = true

    override fun reload() {
        // Nothing happens when no URL is loaded yet. The interceptor sees the current URL as it
        // stands, without going through resolveUrl.
        val currentUrl = getUrl() ?: return
        if (urlInterceptor?.invoke(currentUrl) == true) {
            return
        }
        WebViewStateStore.setPendingUrl(this, currentUrl)
        super.reload()
    }
    override fun goBack() {
        if (super.canGoBack()) {
            val backForwardList = copyBackForwardList()
            // The entry before currentIndex is the page goBack would show. If that entry or its
            // URL is null, nothing happens, and super.goBack is not called either.
            val backItem = backForwardList.getItemAtIndex(backForwardList.currentIndex - 1)
            backItem?.url?.let { url ->
                urlInterceptor?.let {
                    val intercept = it(url)
                    if (intercept)
                        return
                }
                WebViewStateStore.setPendingUrl(this, url)
                super.goBack()
            }
        }
    }

    override fun goBackOrForward(steps: Int) {
        if (canGoBackOrForward(steps)) {
            val backForwardList = copyBackForwardList()
            // steps is relative to currentIndex, so -2 from index 5 checks item 3; the
            // canGoBackOrForward check above keeps that index inside the history.
            val targetItem = backForwardList.getItemAtIndex(backForwardList.currentIndex + steps)
            targetItem?.url?.let { url ->
                urlInterceptor?.let {
                    val intercept = it(url)
                    if (intercept)
                        return
                }
                WebViewStateStore.setPendingUrl(this, url)
                super.goBackOrForward(steps)
            }
        }
    }

    /**
     * A null client is ignored instead of clearing the existing ones, because clients can only be
     * added.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        client?.let { addWebChromeClient(it) }
    }

    override fun setWebViewClient(client: WebViewClient?) {
        client?.let { addWebViewClient(it) }
    }

    override fun destroy() {
        // The pending URL and interceptor are cleared and the flag is set before the destroy
        // actions run; super.destroy comes last, so the actions still see a view that is not yet
        // destroyed.
        WebViewStateStore.setPendingUrl(this, null)
        urlInterceptor = null
        destroyed = true
        destroyActions.forEach { it.invoke() }
        super.destroy()
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String?>?) {
        // The caller's callback, which may be null, is wrapped in ValueCallbackAdapter before it
        // reaches the X5 engine.
        super.evaluateJavascript(script, ValueCallbackAdapter(resultCallback))
    }

    /**
     * Runs when the object is garbage-collected; the toast is shown only when logging is enabled.
     */
    protected fun finalize() {
        if (!destroyed) {
            TLog.w("X5WebView", "destroy() should be called to destroy WebView.")
            if (AppConfig.logEnabled) {
                TGTToast.showToast(AppContextHolder.getContext(), "destroy() should be called to destroy WebView.")
            }
        }
    }
    override fun getSettings(): WebSettings {
        val setting = super.getSettings()
        return setting
    }
    override fun scrollBy(x: Int, y: Int) {
        // Scrolls through the X5 extension when there is one, and otherwise falls back to the view
        // returned by getView.
        val webView = x5WebViewExtension
        webView?.scrollBy(x, y) ?: view.scrollBy(x, y)
    }

    override fun scrollTo(x: Int, y: Int) {
        val webView = x5WebViewExtension
        webView?.scrollTo(x, y) ?: view.scrollTo(x, y)
    }
}
