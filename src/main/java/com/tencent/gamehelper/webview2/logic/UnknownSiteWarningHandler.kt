/*
 * Blocks page loads whose URL is neither a local exception nor approved by
 * UnsafeSiteWarning.isUrlSafe, and covers the browser with a warning overlay instead. shouldHandle
 * removes any old overlay and decides for each URL. The overlay's continue button grants that URL
 * once and reloads it. Close removes the overlay or finishes the Activity. attach must be called
 * first, because browser is lateinit.
 */
package com.tencent.gamehelper.webview2.logic

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.R
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.main.MainActivity
import com.tencent.gamehelper.webview.UnsafeSiteWarning
import com.tencent.gamehelper.webview.WebViewStateStore
import com.tencent.gamehelper.webview2.GHBrowserView
import com.tencent.smtt.sdk.WebView
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore

class UnknownSiteWarningHandler(
    private val enabled: Boolean = false,
) : RequestFilter {

    private lateinit var browser: GHBrowserView
    /**
     * True when the host context is not a MainActivity; closing the overlay then also finishes the
     * Activity.
     */
    private var finishOnClose: Boolean = false
    private var warningView: View? = null
    private val logTag = "WebViewWarning"

    // 允许绕过警告的URL（用户点击"继续打开"后，对应URL会被加入此集合）
    private val allowedUrls = mutableSetOf<String>()

    private fun allowUrl(url: String) {
        allowedUrls.clear()
        allowedUrls.add(url)
    }

    private fun buildWarningText(): SpannableString {
        val message = "你正在打开一个未知网站，其内容可能存在安全隐患。\n如果仍然要打开，请不要输入账号密码"
        val spannable = SpannableString(message)
        // The bold span covers the last keyTextLength characters. It marks the closing phrase only
        // while the message still ends with that exact text.
        val keyTextLength = "请不要输入账号密码".length
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spannable.length - keyTextLength,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun removeWarningView() {
        warningView?.let {
            browser.getOverlayContainer().removeView(it)
            warningView = null
        }
    }

    // 始终放行的URL
    private fun isSafeUrl(url: String): Boolean {
        return url == "about:blank" || url.startsWith("javascript:")
    }

    /**
     * The allow-set check runs last and removes the entry, so each grant works once. After the
     * user continues on a URL, its reload passes. A later visit to the same URL warns again, and
     * allowUrl keeps only the latest grant.
     */
    private fun isAllowed(url: String): Boolean {
        // 先检查：安全URL直接放行
        if (isSafeUrl(url)) {
            return true
        }
        // 再检查：安全网站列表
        if (UnsafeSiteWarning.isUrlSafe(url)) {
            return true
        }
        // 最后检查：用户点击"继续打开"的URL放行一次
        return allowedUrls.remove(url)
    }

    private fun isBlankUrl(url: String): Boolean {
        return url.isBlank()
    }

    private fun showWarning(webView: WebViewCore, targetUrl: String) {
        val v = LayoutInflater.from(browser.context).inflate(R.layout.layout_webview_warning, null, false)
        v.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        val close = v.findViewById<View>(R.id.warning_close)
        val openBtn = v.findViewById<TextView>(R.id.warning_continue)
        val contentTv = v.findViewById<TextView>(R.id.warning_url)
        val tipsTv = v.findViewById<TextView>(R.id.warning_tips)
        contentTv.text = targetUrl
        tipsTv.text = buildWarningText()
        openBtn.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        v.setOnClickListener { ignoreClick(it) }
        close.setOnClickListener { onCloseClick(it) }
        openBtn.setOnClickListener { onProceedClick(v, targetUrl, webView) }
        browser.addOverlayView(v)
        warningView = v
        GameStat.reportEvent("7200", "71000")
    }

    private fun ignoreClick(v: View) {
        // do nothing, 防止点击事件穿透到WebView
    }

    private fun onCloseClick(v: View) {
        removeWarningView()
        if (finishOnClose) {
            val activity = browser.context as? Activity
            activity?.finish()
        }
    }

    private fun onProceedClick(view: View, url: String, webView: WebViewCore) {
        // A click on an overlay that is no longer the current warningView is ignored, so a stale
        // overlay cannot trigger a reload.
        if (warningView !== view) {
            return
        }
        // The URL is granted before loadUrl, so the shouldHandle call that the reload triggers
        // finds it in the set instead of warning again.
        allowUrl(url)
        removeWarningView()
        webView.loadUrl(url)
        GameStat.reportEvent("7200", "71001")
    }

    /**
     * Returns true to block the load and false to let it through. javascript: URLs return early,
     * so they never remove a visible overlay.
     */
    override fun shouldHandle(webView: WebViewCore, url: String): Boolean {
        // javascript: URL不做处理
        if (url.startsWith("javascript:")) {
            return false
        }
        // 移除已存在的警告
        removeWarningView()
        // 空白URL直接拦截
        if (isBlankUrl(url)) {
            return true
        }
        // 允许的URL直接放行
        if (isAllowed(url)) {
            return false
        }

        // 其余URL展示警告页
        try {
            TLog.i(logTag, "showWarning for $url")
            // A failed cast here, like any error while building the overlay, is caught below and
            // the load is still blocked.
            WebViewStateStore.setPendingUrl(webView as WebView, null)
            showWarning(webView, url)
            return true
        } catch (e: Exception) {
            TLog.e(logTag, "showWarning error: ${e.message}")
            return true
        }
    }

    /**
     * Returns this so the call can be chained where the handler is constructed.
     */
    fun attach(browser: GHBrowserView): UnknownSiteWarningHandler {
        this.browser = browser
        this.finishOnClose = browser.context !is MainActivity
        return this
    }
}
