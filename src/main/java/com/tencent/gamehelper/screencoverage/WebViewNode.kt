package com.tencent.gamehelper.screencoverage

import android.webkit.WebView

/**
 * [WebView] 对象的视图树节点
 */
internal class WebViewNode(webview: WebView) : ViewNode(webview)
