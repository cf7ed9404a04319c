/*
 * Refreshes account cookies each time the screen hosting a web view pauses. attach subscribes to
 * the lifecycle of the view's context when that context is a LifecycleOwner, and a destroy action
 * on the view unsubscribes it. On ON_PAUSE it refreshes cookies for the account that owns the last
 * selected role; it ignores all other events.
 */
package com.tencent.gamehelper.webview2.logic

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.gamehelper.webview.CookieUtils
import com.tencent.gamehelper.webview.WebViewUtil
import com.tencent.gamehelper.webview2.X5WebView

class LifecycleChangeHandler: LifecycleEventObserver {
    private fun bindWebView(webView: X5WebView) {
        // Contexts that are not a LifecycleOwner are skipped silently, so no cookie sync happens
        // for them.
        val owner = webView.context as? LifecycleOwner ?: return
        owner.lifecycle.addObserver(this@LifecycleChangeHandler)
        webView.addDestroyAction { owner.lifecycle.removeObserver(this@LifecycleChangeHandler) }
    }

    private fun syncAccountCookie() {
        val account = WebViewUtil.getLastSelectRoleOwnAccount()
        if (account != null) {
            // Cookies are refreshed for a fixed domain, not for the page's URL.
            CookieUtils.refreshCookies("qq.com", account.uin, account.loginAccountType)
        }
    }
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                syncAccountCookie()
            }
            else->{}
        }
    }

    fun attach(webView: X5WebView) {
        bindWebView(webView)
    }
}
