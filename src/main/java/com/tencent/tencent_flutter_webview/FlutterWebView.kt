/*
 * Hosts a web view inside a Flutter platform view and drives it from Dart over a per-view method
 * channel. Construction registers the channel handler and builds the FlutterWebViewClient that
 * reports back on the same channel. It then asks the factory for a WebViewHolder and keeps its
 * core. Creation settings, JavaScript channels, proxy, cookies and the initial URL are applied
 * next. After that, onMethodCall routes each incoming call by name to a helper that acts on the
 * core and answers the result, mostly with null. dispose undoes the proxy if one was set, detaches
 * the handler and destroys the core.
 */
package com.tencent.tencent_flutter_webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore
import com.tencent.tencent_flutter_webview.interfaces.WebViewHolder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * params carries the creation arguments read during init: initialUrl, customParams, settings,
 * javascriptChannelNames and proxy. viewId is used only to name the channel.
 */
internal class FlutterWebView(
    private val context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    private val params: Map<String, Any?>
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Integer codes accepted under javascriptMode or jsMode; any other value makes
     * setJavaScriptMode throw.
     */
    companion object {
        // JavaScript execution states
        private const val JAVASCRIPT_MODE_DISABLED = 0
        private const val JAVASCRIPT_MODE_UNRESTRICTED = 1
    }

    /**
     * Created on first use from the context's main looper and handed to every JavaScriptChannel,
     * so all channels share this one handler.
     */
    private val platformThreadHandler: Handler by lazy { Handler(context.mainLooper) }

    // The webview instance.
    private var webView: WebViewCore
    /**
     * Lazy, but first touched at the start of init. The id makes the name unique per view: viewId
     * 3 gives plugins.tencent.flutter/webview_3.
     */
    private val methodChannel: MethodChannel by lazy { MethodChannel(messenger, "plugins.tencent.flutter/webview_$viewId") }
    /**
     * Shared bridge that turns page events into channel calls; applySettings changes its
     * navigation and progress flags.
     */
    private val webViewClient: FlutterWebViewClient

    // Holds the hosted view and the webview created by the factory.
    private var platformWebView: WebViewHolder

    /**
     * Unknown method names answer notImplemented. Exceptions from helpers, such as a failed cast
     * or an unknown setting, propagate out of this method.
     */
    @Suppress("SetJavaScriptEnabled")
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            "loadUrl" -> loadUrl(methodCall, result)
            "updateSettings" -> updateSettings(methodCall, result)
            "canGoBack" -> canGoBack(result)
            "canGoForward" -> canGoForward(result)
            "goBack" -> goBack(result)
            "goForward" -> goForward(result)
            "reload" -> reload(result)
            "currentUrl" -> getCurrentUrl(result)
            "evaluateJavascript" -> evaluateJavascript(methodCall, result)
            "addJavascriptChannels" -> addJavascriptChannels(methodCall, result)
            "removeJavascriptChannels" -> removeJavascriptChannels(methodCall, result)
            "clearCache" -> clearCache(result)
            "getTitle" -> getTitle(result)
            "scrollTo" -> scrollTo(methodCall, result)
            "scrollBy" -> scrollBy(methodCall, result)
            "getScrollX" -> getScrollX(result)
            "getScrollY" -> getScrollY(result)
            "getScale" -> getScale(result)
            "getContentHeight" -> getContentHeight(result)
            else -> result.notImplemented()
        }
    }

    @Suppress("SetJavaScriptEnabled")
    private fun loadUrl(methodCall: MethodCall, result: MethodChannel.Result) {
        // Unchecked casts: the arguments must be a map. url may be null and is passed on as is,
        // and missing headers become an empty map.
        val request = methodCall.arguments as Map<String, Any>
        val url = request["url"] as String?
        val headers = request["headers"] as Map<String, String>?
        webView.loadUrl(url, headers ?: emptyMap())
        // Replies right after the load is started, not when the page finishes.
        result.success(null)
    }

    private fun updateSettings(methodCall: MethodCall, result: MethodChannel.Result) {
        // Shares applySettings with init, so the same keys and the same exceptions apply here.
        applySettings(methodCall.arguments as Map<String, Any>)
        result.success(null)
    }

    private fun canGoBack(result: MethodChannel.Result) {
        result.success(webView.canGoBack())
    }

    private fun canGoForward(result: MethodChannel.Result) {
        result.success(webView.canGoForward())
    }

    private fun goBack(result: MethodChannel.Result) {
        // Checked first so that a call at the edge of history does nothing but still replies null.
        if (webView.canGoBack()) {
            webView.goBack()
        }
        result.success(null)
    }

    private fun goForward(result: MethodChannel.Result) {
        if (webView.canGoForward()) {
            webView.goForward()
        }
        result.success(null)
    }

    private fun reload(result: MethodChannel.Result) {
        webView.reload()
        result.success(null)
    }

    private fun clearCache(result: MethodChannel.Result) {
        // The true argument also clears disk files; WebStorage data is then deleted for all
        // platform WebViews in the app, not only this one.
        webView.clearCache(true)
        WebStorage.getInstance().deleteAllData()
        result.success(null)
    }

    private fun getTitle(result: MethodChannel.Result) {
        result.success(webView.getTitle())
    }

    private fun getCurrentUrl(result: MethodChannel.Result) {
        result.success(webView.getUrl())
    }

    /**
     * Applies preferences from [settings] to the [webView].
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun applySettings(settings: Map<String, Any?>) {
        // Only keys present in the map are visited, so a partial map leaves other settings as they
        // are. Keys run in map order, and an unknown key throws after earlier keys have already
        // taken effect.
        for (key in settings.keys) {
            when (key) {
                "javascriptMode", "jsMode" -> {
                    // A null value is skipped; both key names share this branch.
                    val mode = settings[key] as Int?
                    if (mode != null) {
                        setJavaScriptMode(mode)
                    }
                }

                "hasNavigationDelegate" -> {
                    // The non-null cast throws on null. A platform WebView gets fresh clients from
                    // the bridge with the flag passed in. Any other core is changed only once
                    // attached: the flag is stored on the bridge and X5WebViewHelper builds the
                    // clients around it.
                    val hasNavigationDelegate = settings[key] as Boolean
                    if (webView is WebView) {
                        val webViewClient = webViewClient.createWebViewClient(hasNavigationDelegate)
                        webView.setWebViewClient2(webViewClient)
                        webView.setWebChromeClient2(this.webViewClient.createWebChromeClient())
                    } else if(webView.isAttached()){
                        webViewClient.setHasNavigationDelegate(hasNavigationDelegate)
                        val x5WebViewClient = X5WebViewHelper.webViewClient(webViewClient)
                        webView.setWebViewClient2(x5WebViewClient)
                        val chromeClient = X5WebViewHelper.x5WebViewClient(webViewClient)
                        webView.setWebChromeClient2(chromeClient)
                    }
                }

                "hasProgressTracking" -> {
                    // Passed to the shared bridge only; nothing on the view changes here.
                    val hasProgressTracking = settings[key] as Boolean
                    webViewClient.setHasProgressTracking(hasProgressTracking)
                }

                "debuggingEnabled" -> {
                    val debuggingEnabled = settings[key] as Boolean
                    //只有原生webview才能调用
                    if(webView is WebView){
                        // Static call, so it affects every platform WebView in the app.
                        WebView.setWebContentsDebuggingEnabled(debuggingEnabled)
                    }
                }

                "userAgent" -> {
                    // Null or empty strings leave the current user agent unchanged (see
                    // setUserAgent).
                    val userAgent = settings[key] as String?
                    setUserAgent(userAgent)
                }

                "allowsInlineMediaPlayback" -> {
                    // Ignored on Android.
                }

                "backgroundColor" -> {
                    // The color arrives as an Int or a Long; toInt keeps the low 32 bits as an ARGB
                    // int, e.g. 0xFF000000 becomes -16777216, opaque black. The core is cast to
                    // View for this call.
                    val backgroundColor = (settings[key] as Number?)?.toLong()
                    if (backgroundColor != null) {
                        (webView as View).setBackgroundColor(backgroundColor.toInt())
                    }
                }

                "gestureNavigationEnabled" -> {
                    // Ignored on Android.
                }

                else -> throw IllegalArgumentException("Unknown WebView setting: $key")
            }
        }
    }

    /**
     * Sets the JavaScript execution mode based on [mode].
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setJavaScriptMode(mode: Int) {
        // Cores that are not platform WebViews ignore the mode without error.
        if(webView !is WebView){
            return
        }
        // Only codes 0 and 1 are accepted; 2, for example, throws.
        when (mode) {
            JAVASCRIPT_MODE_DISABLED -> (webView.settings as WebSettings).javaScriptEnabled = false
            JAVASCRIPT_MODE_UNRESTRICTED -> (webView.settings as WebSettings).javaScriptEnabled = true
            else -> throw IllegalArgumentException("Trying to set unknown JavaScript mode: $mode")
        }
    }

    private fun setUserAgent(userAgent: String?) {
        // Nothing happens for a null or empty string, or when a non-platform core is not attached.
        if (userAgent != null && userAgent.isNotEmpty()) {
            val settings = webView.settings
            if(settings is WebSettings){
                settings.userAgentString = userAgent
            } else if (webView.isAttached()) {
                X5WebViewHelper.setUserAgent(webView, userAgent)
            }
        }
    }

    private fun evaluateJavascript(methodCall: MethodCall, result: MethodChannel.Result) {
        // A non-string argument fails the cast and a null one throws; in both cases nothing is
        // replied here.
        val jsString = methodCall.arguments as String?
            ?: throw UnsupportedOperationException("JavaScript string cannot be null")
        val webView = webView
        // The reply is sent from the evaluation callback, so it comes after the script runs and
        // carries its result string or null.
        webView.evaluateJavascript(jsString) { value: String? ->
            result.success(value)
        }
    }

    private fun getContentHeight(result: MethodChannel.Result) {
        // This getter and the ones below reply with the core's value unconverted.
        result.success(webView.getContentHeight())
    }

    private fun getScale(result: MethodChannel.Result) {
        result.success(webView.getScale())
    }

    private fun getScrollX(result: MethodChannel.Result) {
        result.success(webView.getScrollX())
    }

    private fun getScrollY(result: MethodChannel.Result) {
        result.success(webView.getScrollY())
    }

    /**
     * Set only when init applied a non-blank proxy, so dispose calls closeProxy only in that case.
     */
    private var proxyApplied = false

    /**
     * The channel handler and webViewClient are set up before the factory runs. configureWebView
     * comes last because it relies on webView, webViewClient and methodChannel all being assigned.
     */
    init {
        // 先初始化 methodChannel
        methodChannel.setMethodCallHandler(this)
        // 初始化 webViewClient
        webViewClient = FlutterWebViewClient(methodChannel)

        // 构建创建参数并创建 WebView
        val creationParams = buildCreationParams()
        // The factory is read from FlutterWebViewHelper at construction time, so whichever factory
        // is installed then decides the kind of core.
        platformWebView = FlutterWebViewHelper.getWebViewFactory().create(context, creationParams)
        webView = platformWebView.core

        configureWebView(webView)
    }

    /**
     * 构建创建参数，统一处理 params 中的数据
     */
    private fun buildCreationParams(): Map<String, Any?> {
        // LinkedHashMap keeps insertion order. Because customParams are added after initialUrl, a
        // custom entry named initialUrl replaces it: initialUrl a with customParams {initialUrl:
        // b} yields b.
        return LinkedHashMap<String, Any?>().apply {
            put("initialUrl", params["initialUrl"] as String?)

            (params["customParams"] as Map<String, Any?>?)?.let { customParams ->
                putAll(customParams)
            }
        }
    }

    /**
     * Runs once, from init. Settings go in before channels and proxy, cookies are accepted before
     * the first load, and onResume comes last.
     */
    private fun configureWebView(webView: WebViewCore) {
        // 应用初始设置
        params["settings"]?.let { settings ->
            applySettings(settings as Map<String, Any?>)
        }

        // 添加 JavaScript 通道
        if (params.containsKey("javascriptChannelNames")) {
            (params["javascriptChannelNames"] as List<String>?)?.let { channelNames ->
                attachJavascriptChannels(webView, channelNames)
            }
        }

        // 处理代理
        (params["proxy"] as? String)?.also { proxyAddress ->
            if (!proxyAddress.isNullOrBlank()) {
                // Only a non-blank string gets here; the safe cast treats a non-string value as
                // absent.
                WebViewProxyUtils.setProxy(webView, proxyAddress)
                proxyApplied = true
            }
        }

        // 设置 Cookie 并加载 URL
        FlutterCookieManager.applyThirdPartyCookies(webView, true)
        (params["initialUrl"] as? String)?.also { url ->
            if (!url.isNullOrBlank()) {
                // Same rule as the proxy: only a non-blank string starts a load.
                webView.loadUrl(url)
            }
        }

        // 触发生命周期
        webView.onResume()
    }

    /**
     * 为 JavaScript 通道设置 WebView。
     */
    private fun attachJavascriptChannels(webView: WebViewCore, javascriptChannelNames: List<String>) {
        // One JavaScriptChannel per name, all posting through the shared main-thread handler. A
        // repeated name is added again under that name.
        for (channelName in javascriptChannelNames) {
            webView.addJavascriptInterface(
                JavaScriptChannel(methodChannel, channelName, platformThreadHandler), channelName
            )
        }
    }

    private fun addJavascriptChannels(methodCall: MethodCall, result: MethodChannel.Result) {
        // Same registration as attachJavascriptChannels, but against the webView field.
        addJavascriptChannels(methodCall.arguments as List<String>)
        result.success(null)
    }

    private fun addJavascriptChannels(javascriptChannelNames: List<String>) {
        for (channelName in javascriptChannelNames) {
            webView.addJavascriptInterface(
                JavaScriptChannel(methodChannel, channelName, platformThreadHandler), channelName
            )
        }
    }

    private fun removeJavascriptChannels(methodCall: MethodCall, result: MethodChannel.Result) {
        val channelNames = methodCall.arguments as List<String>
        for (channelName in channelNames) {
            // Removal is by name, so it undoes add calls that used the same strings.
            webView.removeJavascriptInterface(channelName)
        }
        result.success(null)
    }

    private fun scrollTo(methodCall: MethodCall, result: MethodChannel.Result) {
        // The !! throws when no arguments were sent. x and y must be Ints, so a non-integer number
        // fails the cast.
        val request = methodCall.arguments<Map<String, Any>>()!!
        val x = request["x"] as Int
        val y = request["y"] as Int
        webView.scrollTo(x, y)
        result.success(null)
    }

    private fun scrollBy(methodCall: MethodCall, result: MethodChannel.Result) {
        val request = methodCall.arguments<Map<String, Any>>()!!
        val x = request["x"] as Int
        val y = request["y"] as Int
        // Moves relative to the current offset: at y 100, a scrollBy with y 50 ends at y 150.
        webView.scrollBy(x, y)
        result.success(null)
    }

    /** Callback invoked when this is being hosted in a `PlatformView`. */
    override fun getView(): View {
        // Returns the holder's hosted view, which is not necessarily the core object.
        return platformWebView.view
    }

    /** Releases allocated resources. */
    override fun dispose() {
        // The proxy is closed and the handler removed before destroy, so both act while the core
        // still exists and no later call reaches a destroyed view.
        if (proxyApplied) {
            WebViewProxyUtils.closeProxy(webView)
        }
        methodChannel.setMethodCallHandler(null)
        webView.destroy()
    }
}
