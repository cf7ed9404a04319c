/*
 * Collects browser params and optional top, bottom and overlay views. build() then creates a
 * GHBrowserView and wires it in a fixed order: download listener and logger, settings, user agent,
 * toolbars, bottom view, overlays, and last the JavaScript interfaces and navigation handlers.
 * configureSettings runs before setUserAgent because buildUserAgent reads the same settings
 * object. build can be called more than once, and each call creates a new browser that shares the
 * same params object.
 */
package com.tencent.gamehelper.webview2

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.webview.WebSafeDownloadHelper
import com.tencent.gamehelper.webview.WebViewUtil
import com.tencent.gamehelper.webview2.jsapi.JsCommonApi2
import com.tencent.gamehelper.webview2.jsapi.LocalInterface2
import com.tencent.gamehelper.webview2.jsapi.WebViewPlugin
import com.tencent.gamehelper.webview2.logic.GHInterceptorManager
import com.tencent.gamehelper.webview2.logic.GameRoleSwitchHandler
import com.tencent.gamehelper.webview2.logic.LifecycleChangeHandler
import com.tencent.gamehelper.webview2.logic.RoleBindChecker
import com.tencent.gamehelper.webview2.logic.UnknownSiteWarningHandler
import com.tencent.gamehelper.webview2.logic.UrlInterceptor
import com.tencent.gamehelper.webview2.logic.UrlParamAppender
import com.tencent.smtt.sdk.WebSettings

class GHBrowserBuilder(private val context: Context) {

    /**
     * Changed in place by updateParams and updateParamsFromMap, never replaced.
     */
    private var params: GHBrowserParams = GHBrowserParams()
    private var topView: View? = null
    private var bottomView: View? = null
    private var overlayView: View? = null

    /**
     * Each plugin is attached to the browser and params before it is exposed; page scripts reach
     * them under the names JsCommonApi and GameHelper.
     */
    private fun attachJsInterfaces(browser: GHBrowserView) {
        val commonPlugin: WebViewPlugin = JsCommonApi2().also {
            it.attach(browser, params)
        }
        browser.core.addJavascriptInterface(commonPlugin, "JsCommonApi")

        val localInterface: WebViewPlugin = LocalInterface2().also {
            it.attach(browser, params)
        }
        browser.core.addJavascriptInterface(localInterface, "GameHelper")
    }

    /**
     * JavaScript interfaces are added first, then each handler attaches to the core web view.
     * GHInterceptorManager receives UrlInterceptor before UnknownSiteWarningHandler.
     */
    private fun installHandlers(browser: GHBrowserView) {
        attachJsInterfaces(browser)
        GameRoleSwitchHandler().apply {
            attach(browser.core, params)
        }
        RoleBindChecker().apply {
            check(browser.core, params)
        }
        LifecycleChangeHandler().apply {
            attach(browser.core)
        }
        UrlParamAppender().apply {
            bind(browser.core, params)
        }
        GHInterceptorManager().apply {
            attachToWebView(browser.core)
            addInterceptor(UrlInterceptor().withBrowser(browser))
            addInterceptor(UnknownSiteWarningHandler().attach(browser))
        }
    }

    /**
     * Adds a visible text label only when logging is enabled. It is added after the other
     * overlays, so in the FrameLayout it is drawn above them.
     */
    private fun addDebugLabel(browser: GHBrowserView) {
        if (AppConfig.logEnabled) {
            browser.addOverlayView(TextView(context).apply {
                text = "WebView2"
                setTextColor(0xFFFF0000.toInt())
            })
        }
    }

    private fun addBottomViewTo(browser: GHBrowserView) {
        bottomView?.let { browser.addBottomView(it) }
    }

    private fun addOverlayViews(browser: GHBrowserView) {
        // The caller's overlay view, when set, is added first, so the factory's status view and
        // optional progress bar are stacked above it.
        val overlays = mutableListOf<View>()
        overlayView?.let { overlays.add(it) }
        overlays.addAll(BrowserViewFactory.createOverlayViews(context, browser.core, params))
        overlays.forEach {
            browser.addOverlayView(it)
        }
        addDebugLabel(browser)
    }

    private fun addTopViews(browser: GHBrowserView) {
        val x5WebView = browser.core

        // The toolbar chosen from params goes in first, so a caller-supplied topView is placed
        // after it in the top container.
        BrowserViewFactory.createToolBarByType(context, x5WebView, params)?.let {
            browser.addTopView(it)
        }

        topView?.let {
            browser.addTopView(it)
        }
    }

    /**
     * Enables JavaScript, DOM storage, databases, app cache and geolocation, with their storage
     * paths in app directories created by getDir. File access stays on, but pages loaded from file
     * URLs may not read other files or content from other origins.
     */
    private fun configureSettings(browser: GHBrowserView) {
        val settings = browser.core.getSettings()
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(true)
        settings.setSupportMultipleWindows(false)
        settings.setAppCacheEnabled(true)
        settings.setGeolocationEnabled(true)
        settings.setAppCacheMaxSize(Long.MAX_VALUE)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        settings.setBuiltInZoomControls(true)
        // Pinch zoom works through the built-in zoom controls, while the on-screen zoom buttons
        // stay hidden.
        settings.setDisplayZoomControls(false)
        settings.setAppCachePath(context.getDir("appcache", 0).path)
        settings.setDatabasePath(context.getDir("databases", 0).path)
        settings.setGeolocationDatabasePath(context.getDir("geolocation", 0).path)
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        settings.setAllowFileAccess(true)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
    }

    /**
     * The user agent is built from the current settings, written back to them, and logged at debug
     * level.
     */
    private fun setUserAgent(browser: GHBrowserView) {
        val settings = browser.core.getSettings()
        val userAgent = WebViewUtil.buildUserAgent(settings)
        settings.setUserAgent(userAgent)
        TLog.d("GHBrowserBuilder", "userAgent:$userAgent")
    }

    private fun setDownloadHandler(browser: GHBrowserView) {
        val webView = browser.core
        // WebViewLogger is bound to the same web view. Every download a page starts is passed to
        // WebSafeDownloadHelper with only its URL, dropping the user agent, content disposition,
        // MIME type and length.
        WebViewLogger().bindWebView(webView)
        webView.setDownloadListener { url, _, _, _, _ ->
            WebSafeDownloadHelper.startDownload(browser.context, url)
        }
    }

    fun updateParams(params: GHBrowserParams) {
        // Merges into the existing params object instead of replacing it, so a browser that
        // already holds this object shares it.
        this.params.mergeFrom(params)
    }

    fun updateParamsFromMap(params: Map<String, Any?>) {
        this.params.putParams(params)
    }

    fun build(): GHBrowserView {
        val browser = GHBrowserView(context, params = params)
        setDownloadHandler(browser)
        configureSettings(browser)
        setUserAgent(browser)
        addTopViews(browser)
        addBottomViewTo(browser)
        addOverlayViews(browser)
        installHandlers(browser)
        return browser
    }
}
