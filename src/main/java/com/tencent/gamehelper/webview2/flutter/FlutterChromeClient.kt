/*
 * Forwards X5 load progress and title changes to the Flutter web view client, and sends a null
 * title as an empty string.
 */
package com.tencent.gamehelper.webview2.flutter

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.tencent_flutter_webview.FlutterWebViewClient

class FlutterChromeClient(private val client: FlutterWebViewClient) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        client.updateProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
       client.updateTitle(title ?: "")
    }
}
