/*
 * Routes proxy requests by the runtime type of the web view. An android.webkit.WebView goes
 * through SystemProxyUtil, and any other WebViewCore that reports itself attached goes through
 * X5WebViewHelper. All failures are caught and logged, so callers never see an exception and get
 * no result back.
 */
package com.tencent.tencent_flutter_webview

import android.text.TextUtils
import android.webkit.WebView
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

object WebViewProxyUtils {

    private fun revertDefaultProxy(webView: WebView?) {
        if (webView != null) {
            try {
                // The proxy call runs while the log message is built, so the log line carries its
                // boolean result.
                WebViewLog.info(
                    "WebViewProxyUtils",
                    "SettingProxy.revertBackProxy b = ${SystemProxyUtil.revertProxy(webView)}"
                )
            } catch (e: Throwable) {
                WebViewLog.error("WebViewProxyUtils", "SettingProxy.revertBackProxy Throwable e = $e")
            }
        }
    }

    private fun closeTbsProxy(webView: WebViewCore?) {
        if (null == webView) return
        X5WebViewHelper.resetProxy(webView)
    }

    private fun setDefaultProxy(webView: WebView?, proxyIp: String) {
        if (webView == null || TextUtils.isEmpty(proxyIp)) return
        val split = proxyIp.split(":").toTypedArray()
        if (split.size == 2) {
            // A non-numeric port makes toInt throw, which is caught here and logged together with
            // the proxy string.
            try {
                WebViewLog.info(
                    "WebViewProxyUtils",
                    "SettingProxy.setProxy b = ${SystemProxyUtil.setProxy(webView, split[0], split[1].toInt())} proxy = $proxyIp"
                )
            } catch (e: Throwable) {
                WebViewLog.error(
                    "WebViewProxyUtils",
                    "SettingProxy.setProxy Throwable e = $e proxy = $proxyIp"
                )
            }
        }
    }

    private fun setTbsProxy(webView: WebViewCore?, proxyIp: String) {
        // An empty proxy is rejected here, so clearing an X5 proxy has to go through closeTbsProxy
        // instead.
        if (null == webView || TextUtils.isEmpty(proxyIp)) return
        X5WebViewHelper.setProxy(webView, proxyIp)
    }

    fun closeProxy(webView: WebViewCore) {
        try {
            // A WebViewCore that is neither an android WebView nor attached is skipped with no
            // log.
            if (webView is WebView) {
                WebViewLog.info("WebViewProxyUtils", "closeProxyDefault")
                revertDefaultProxy(webView as WebView?)
            } else if (webView.isAttached()) {
                /**
                 * tbs webview
                 */
                WebViewLog.info("WebViewProxyUtils", "closeProxyTbs")
                closeTbsProxy(webView)
            }

        } catch (th: Throwable) {
            WebViewLog.error("WebViewProxyUtils", th.message)
        }
    }

    fun setProxy(webView: WebViewCore, proxyIp: String) {
        try {
            // Same dispatch as closeProxy; the proxy string is passed on unchanged and parsed only
            // on the system WebView path.
            if (webView is WebView) {
                WebViewLog.info("WebViewProxyUtils", "setProxyDefault")
                setDefaultProxy(webView as WebView, proxyIp)
            } else if (webView.isAttached()) {
                /**
                 * tbs webview
                 */
                WebViewLog.info("WebViewProxyUtils", "setProxyTbs")
                setTbsProxy(webView, proxyIp)
            }
        } catch (th: Throwable) {
            WebViewLog.error("WebViewProxyUtils", th.message)
        }
    }

}
