/*
 * Feeds load progress into the bar and hides the bar when loading completes.
 */
package com.tencent.gamehelper.webview2.ui

import android.view.View
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

internal class ProgressChromeClient(
    private val progressBar: WebViewProgressBar
) : WebChromeClient() {

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        if (newProgress == 100) {
            progressBar.visibility = View.GONE
        }
        // Once hidden at 100, the bar ignores further updates until onPageStarted shows it again.
        if (progressBar.visibility == View.VISIBLE) {
            progressBar.progress = newProgress
        }
    }
}
