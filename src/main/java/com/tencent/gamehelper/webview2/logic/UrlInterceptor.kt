/*
 * Decides which URLs the browser takes over instead of loading them itself; shouldHandle returns
 * true for those. It takes over blank URLs, URLs that UrlOpenHelper handles, partner schemes
 * (after showing a leave dialog) and anything without an allowed prefix. withBrowser must be
 * called before shouldHandle, because the scheme checks read the browser's context.
 */
package com.tencent.gamehelper.webview2.logic

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.utils.UrlOpenHelper
import com.tencent.gamehelper.webview.OuterSchemeOpener
import com.tencent.gamehelper.webview2.GHBrowserView
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

class UrlInterceptor: RequestFilter {
    private val tag = "GHInterceptor"
    private lateinit var mBrowser: GHBrowserView
    private val schemeHandler = OuterSchemeOpener()
    private val allowedPrefixes = arrayOf(
        "about:blank",
        "javascript:",
        "file://",
        "http://",
        "https://",
    )

    private fun hasAllowedPrefix(url: String): Boolean = allowedPrefixes.any { url.startsWith(it) }

    private fun isBlankUrl(url: String): Boolean = url.isBlank()

    /**
     * UrlOpenHelper is tried first, so a URL it handles never reaches the partner-scheme check.
     */
    private fun interceptByScheme(url: String): Boolean {
        // 已被工具类处理的链接直接拦截
        if (UrlOpenHelper.handleUrl(mBrowser.context, url)) return true
        if (schemeHandler.isPartnerScheme(url)) {
            val current = mBrowser.context
            val activity = current as? FragmentActivity
            if (activity == null) {
                TLog.e(tag, "shouldInterceptByScheme error: current context is not FragmentActivity")
                // Returning false here passes the URL on to the prefix check, which then decides
                // alone.
                return false
            }
            schemeHandler.showLeaveDialog(activity, url, "未找到对应应用")
            return true
        }
        return false
    }

    override fun shouldHandle(view: WebViewCore, url: String): Boolean = when {
        isBlankUrl(url) -> {
            // 空白链接直接拦截
            true
        }
        interceptByScheme(url) -> {
            true
        }
        else -> !hasAllowedPrefix(url)
    }

    fun withBrowser(browser: GHBrowserView): UrlInterceptor {
        this.mBrowser = browser
        return this
    }
}
