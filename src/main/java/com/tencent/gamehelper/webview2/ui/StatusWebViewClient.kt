/*
 * Drives the status overlay from page events. Each page start resets both flags and shows the
 * loading message. Main-frame errors other than ERR_ABORTED switch the overlay to the retry page.
 */
package com.tencent.gamehelper.webview2.ui

import android.graphics.Bitmap
import com.tencent.common.log.TLog
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

internal class StatusWebViewClient(
    private val statusView: WebViewStatusView
) : WebViewClient() {

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        TLog.d(
            "WebViewStatusView",
            "onReceivedError errorCode：${error.errorCode}" +
                ";description：${error.description};" +
                "failingUrl:" + request.url
        )

        // 主框架加载失败且不是ERR_ABORTED时展示错误页
        if (request.isForMainFrame && !statusView.isAbortedError(error.description)) {
            statusView.showOfflinePage()
        }
    }

    /**
     * This four-argument overload does nothing, so only the request-based callback can show the
     * offline page.
     */
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Resetting both flags lets a new load show the retry page again, even if an earlier load
        // set hasError.
        statusView.pageShown = false
        statusView.hasError = false
        statusView.statusOverlay.showProgressMessage(null, false)
    }
}
