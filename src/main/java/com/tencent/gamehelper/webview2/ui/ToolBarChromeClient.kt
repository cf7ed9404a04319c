/*
 * Passes page titles to the toolbar as its fallback title, except for toolbar types listed as
 * fixed.
 */
package com.tencent.gamehelper.webview2.ui

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class ToolBarChromeClient(private val toolBar: WebViewToolBar) : WebChromeClient() {
    override fun onReceivedTitle(webView: WebView, title: String) {
        // For "roleSwitch" toolbars, page titles are ignored entirely.
        if (FORCE_UPDATE_TITLE_TYPE.contains(toolBar.params.toolBarType)) {
            return
        }
        toolBar.fallbackTitle = title
        toolBar.updateTitle()
    }

    companion object {
        private val FORCE_UPDATE_TITLE_TYPE = arrayOf("roleSwitch")
    }
}
