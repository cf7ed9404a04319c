/*
 * Reaches X5 (com.tencent.smtt) WebView features only through reflection, resolving classes by
 * name through MATIHookConfig.invokeForName at call time. Nothing in it references X5 types
 * directly. The proxy, third-party cookie and user agent calls each log instead of throwing on
 * failure. It also holds two externally supplied getters that turn a FlutterWebViewClient into the
 * client objects an X5 WebView uses; these must be set through the setters before the client
 * methods are called.
 */
package com.tencent.tencent_flutter_webview

import android.os.Bundle
import com.tencent.hook.MATIHookConfig
import com.tencent.tencent_flutter_webview.interfaces.ObjectCreator
import com.tencent.tencent_flutter_webview.interfaces.ObjectProvider
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

object X5WebViewHelper {

    /**
     * Both getters start null, and the client methods below throw until they are set.
     */
    private var x5ClientGetter: ObjectProvider? = null
    private var webViewClientGetter: ObjectCreator? = null

    private fun getX5WebViewClass(): Class<*> = MATIHookConfig.invokeForName("com.tencent.smtt.sdk.WebView","com.tencent.tencent_flutter_webview.X5WebViewHelper.getX5WebViewClass")

    fun resetProxy(webView: WebViewCore) {
        setProxy(webView, "")
    }

    /**
     * Throws IllegalStateException both when no provider is set and when the provider returns
     * null.
     */
    fun x5WebViewClient(client: FlutterWebViewClient): Any {
        return x5ClientGetter?.provide(client)
            ?: throw IllegalStateException("X5WebViewHelper.webViewClientGetter or return value cannot be null while using X5 WebView.")
    }

    /**
     * Same contract as x5WebViewClient, but backed by the ObjectCreator set through
     * setClientGetter.
     */
    fun webViewClient(client: FlutterWebViewClient): Any {
        return webViewClientGetter?.createObject(client)
            ?: throw IllegalStateException("X5WebViewHelper.webViewClientGetter or return value cannot be null while using X5 WebView.")
    }

    /**
     * 设置X5 Webview是否接受与此WebView关联的第三方cookie。true默认第三方cookie。当为true接受第三方cookie时，具有网络地址或URL的所有资源和浏览器目标文档子资源可以设置/读取其第三方cookie（通常请求的第三方内容，例如广告除外）。否则，没有任何资源可以设置/读取与此WebView关联的第三方cookie。
     */
    fun setAcceptThirdPartyCookies(webView: WebViewCore, accept: Boolean) {
        try {
            val cookieManagerCls = MATIHookConfig.invokeForName("com.tencent.smtt.sdk.CookieManager","com.tencent.tencent_flutter_webview.X5WebViewHelper.setAcceptThirdPartyCookies")
            // Invoked with a null receiver, so getX5WebViewExtension is called as a static method.
            // A null result skips the cookie call silently.
            val getX5WebViewExtensionMethod = cookieManagerCls.getMethod("getX5WebViewExtension")
            //参数均为空，invoke参数也都填null
            getX5WebViewExtensionMethod.invoke(null)?.let {x5WebViewExtension ->
                val setAcceptThirdPartyCookiesMethod = x5WebViewExtension.javaClass.methods.first { it.name == "setAcceptThirdPartyCookies" && it.parameterTypes.size == 2 }
                setAcceptThirdPartyCookiesMethod.invoke(x5WebViewExtension, webView, accept)
            }
        } catch (e: Throwable) {
            WebViewLog.error("X5WebViewHelper", "setAcceptThirdPartyCookies error: ${e.message}")
        }
    }


    /**
     * 设置http/https的web proxy
     * proxyIp为空则重置为默认proxy
     */
    fun setProxy(webView: WebViewCore, proxyIp: String) {
        try {
            // The extension is looked up on the X5 WebView class and then invoked on this web
            // view, so a WebViewCore of another type makes invoke throw, and the error is logged.
            val x5WebViewClass = getX5WebViewClass();
            val getX5ExtendMethod = x5WebViewClass.getDeclaredMethod("getX5WebViewExtension")
            // If the web view returns no extension, nothing is set and nothing is logged.
            getX5ExtendMethod.invoke(webView)?.let {
                val invokeMethod = it.javaClass.getDeclaredMethod("invokeMiscMethod", String::class.java, Bundle::class.java)
                val bundle = Bundle()
                // The same bundle, holding the address exactly as passed, is sent to both the http
                // and the https setter.
                bundle.putString("address", "$proxyIp")
                invokeMethod.invoke(it, "setHttpSystemProxy", bundle)
                invokeMethod.invoke(it, "setHttpsSystemProxy", bundle)
            }
        } catch (e: Throwable) {
            WebViewLog.error("X5WebViewHelper", "setProxy error: ${e.message}")
        }
    }

    /**
     * 为该 webview 设置自定义 UA
     */
    fun setUserAgent(webView: WebViewCore, userAgent: String) {
        try {
            // The X5 WebSettings method is invoked on whatever settings object this WebViewCore
            // returns. Any other type makes invoke throw, and that error is logged.
            val settings = webView.settings
            val setUserAgentStringMethod = MATIHookConfig.invokeForName("com.tencent.smtt.sdk.WebSettings","com.tencent.tencent_flutter_webview.X5WebViewHelper.setUserAgentString").getDeclaredMethod("setUserAgentString", String::class.java)
            setUserAgentStringMethod.invoke(settings, userAgent)
        } catch (e: Exception) {
            WebViewLog.error("X5WebViewHelper", "setUserAgentString error: ${e.message}")
        }
    }


    /**
     * Passing null clears the getter, after which x5WebViewClient throws again.
     */
    fun setX5ClientGetter(getter: ObjectProvider?) {
        x5ClientGetter = getter
    }

    fun setClientGetter(getter: ObjectCreator?) {
        webViewClientGetter = getter
    }
}
