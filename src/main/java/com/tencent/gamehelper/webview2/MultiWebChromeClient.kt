/*
 * Forwards WebView chrome callbacks to every registered client, in the order they were added, so
 * several independent listeners can share one WebView; a console message counts as handled when
 * any client handles it.
 */
package com.tencent.gamehelper.webview2

import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class MultiWebChromeClient : WebChromeClient() {

    /**
     * The list keeps insertion order and does not check for duplicates, so a client added twice is
     * called twice for each callback.
     */
    private val clients = ArrayList<WebChromeClient>()

    fun addClient(client: WebChromeClient) {
        clients.add(client)
    }

    // 每个 client 都会收到回调，任一处理即返回 true
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        var handled = false
        clients.forEach {
            // The client call comes before `||` so short-circuiting never skips later clients once
            // an earlier one returned true.
            handled = it.onConsoleMessage(consoleMessage) || handled
        }
        // With no clients registered this stays false.
        return handled
    }

    override fun onProgressChanged(view: WebView, progress: Int) {
        clients.forEach {
            it.onProgressChanged(view, progress)
        }
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        clients.forEach {
            it.onReceivedTitle(view, title)
        }
    }
}
