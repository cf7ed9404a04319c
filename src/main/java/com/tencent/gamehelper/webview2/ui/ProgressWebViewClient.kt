/*
 * Toggles the progress bar's visibility around each page load. The bar is shown on start and
 * hidden on finish, or on an error reported through the four-argument callback.
 */
package com.tencent.gamehelper.webview2.ui

import android.graphics.Bitmap
import android.view.View
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

internal class ProgressWebViewClient(
    private val progressBar: WebViewProgressBar
) : WebViewClient() {

    override fun onPageFinished(webView: WebView, url: String) {
        progressBar.visibility = View.GONE
    }

    override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
        // Showing the bar here is what lets ProgressChromeClient resume its progress updates.
        progressBar.visibility = View.VISIBLE
    }

    override fun onReceivedError(
        view: WebView, errorCode: Int, description: String, failingUrl: String
    ) {
        progressBar.visibility = View.GONE
    }
}
