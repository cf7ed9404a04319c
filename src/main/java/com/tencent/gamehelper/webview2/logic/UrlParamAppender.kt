/*
 * Rewrites each URL before loading by appending platform params built from the role and game
 * resolved for the same view. GameRoleSwitchHandler does the resolving, keyed by identityHash, so
 * without it registered those lookups log errors and pass null. Only text starting with "http" is
 * changed, and only while needToAddParam is true. bind must run before transform.
 */
package com.tencent.gamehelper.webview2.logic

import com.tencent.gamehelper.webview.WebViewUtil
import com.tencent.gamehelper.webview2.GHBrowserParams
import com.tencent.gamehelper.webview2.TextProcessor
import com.tencent.gamehelper.webview2.X5WebView

class UrlParamAppender: TextProcessor {
    private var isEncrypt = false
    private var needToAddParam = true
    private lateinit var mWebView: X5WebView

    override fun transform(text: String): String {
        if (!text.startsWith("http") || !needToAddParam) {
            return text
        }
        val role = GameRoleSwitchHandler.getRoleByWebView(mWebView.identityHash)
        val game = GameRoleSwitchHandler.getGameItemByWebView(mWebView.identityHash)
        return WebViewUtil.appendPlatformParams(text, role, game, null, isEncrypt)
    }

    fun bind(webView: X5WebView, params: GHBrowserParams) {
        this@UrlParamAppender.mWebView = webView
        // Stays true unless the params hold a Boolean under this key.
        needToAddParam = params.params["needToAddParamForNormal"] as? Boolean ?: needToAddParam
        webView.setUrlRewriter(this)
    }
}
