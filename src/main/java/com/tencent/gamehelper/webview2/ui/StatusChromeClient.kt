/*
 * Hides the status overlay once a load passes 10 percent progress without the offline page having
 * been shown.
 */
package com.tencent.gamehelper.webview2.ui

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

internal class StatusChromeClient(
    private val statusView: WebViewStatusView
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (!statusView.pageShown && newProgress > 10) {
            // Setting hasError here blocks showOfflinePage for the rest of this load.
            statusView.hasError = true
            statusView.statusOverlay.hide()
        }
    }
}
