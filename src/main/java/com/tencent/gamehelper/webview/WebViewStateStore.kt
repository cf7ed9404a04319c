/*
 * Tracks navigation state for each WebView in a WeakHashMap, so an entry disappears once its view
 * is garbage collected. setPendingUrl starts a fresh State, with a new identity token, for each
 * navigation. updateDocument marks that state committed only when the finished URL equals the
 * pending one, and it caches whether the URL passes LocalFileValidator. isReady and
 * isFragmentChange both depend on the committed flag, and every method synchronizes on the object.
 */
package com.tencent.gamehelper.webview

import com.tencent.smtt.sdk.WebView
import java.util.WeakHashMap

object WebViewStateStore {
    private val stateMap = WeakHashMap<WebView, State>()

    @JvmStatic
    @Synchronized
    fun getDocument(webView: WebView?): Any? {
        val state = stateMap[webView]
        // The token is returned only while a URL is known.
        return if (state != null && state.url != null) state.document else null
    }

    @JvmStatic
    @Synchronized
    fun updateDocument(webView: WebView?, url: String?) {
        val state = stateMap[webView] ?: return
        if (webView != null && url != null && url == state.url) {
            // copy keeps the same document token, so callbacks captured before the commit stay
            // valid.
            stateMap[webView] = state.copy(
                committed = true,
                trustedCache = LocalFileValidator.isSafeFileUrl(url)
            )
        }
    }

    @JvmStatic
    @Synchronized
    fun isSameDocument(webView: WebView?, expected: Any?): Boolean {
        if (expected == null) return false
        val state = stateMap[webView]
        return state != null && state.document === expected
    }

    @JvmStatic
    @Synchronized
    fun isFragmentChange(webView: WebView?, nextUrl: String?): Boolean {
        val state = stateMap[webView] ?: return false
        val currentUrl = state.url ?: return false
        // Only the part after # may differ: a committed a.html#x followed by a.html#y gives true,
        // while the same URL or b.html gives false.
        return state.committed && nextUrl != null && currentUrl != nextUrl && currentUrl.substringBefore('#') == nextUrl.substringBefore('#')
    }

    @JvmStatic
    @Synchronized
    fun isReady(webView: WebView?): Boolean {
        val state = stateMap[webView] ?: return false
        return state.committed && (state.trustedCache || UnsafeSiteWarning.isTrustedDomain(state.url))
    }

    /**
     * True when url is the one last set pending for this view, that is, it was already checked.
     */
    @JvmStatic
    @Synchronized
    fun isCheckedUrl(webView: WebView?, url: String?): Boolean {
        val state = stateMap[webView] ?: return false
        return url != null && url == state.url
    }

    @JvmStatic
    @Synchronized
    fun setPendingUrl(webView: WebView?, url: String?) {
        if (webView != null) {
            // The new State carries a fresh Any() token, so tokens from the previous page no
            // longer match.
            stateMap[webView] = State(url = url)
        }
    }

    private data class State(
        val url: String?,
        val committed: Boolean = false,
        val trustedCache: Boolean = false,
        val document: Any = Any()
    )
}
