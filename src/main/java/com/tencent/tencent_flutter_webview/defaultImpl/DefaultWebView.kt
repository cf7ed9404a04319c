/*
 * Backs the webview holder and core interfaces with a plain Android WebView. The object is its own
 * core and its own View, and the untyped client setters cast their argument to the platform client
 * types, throwing ClassCastException for any other type.
 */
package com.tencent.tencent_flutter_webview.defaultImpl

import android.content.Context
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore
import com.tencent.tencent_flutter_webview.interfaces.WebViewHolder

internal class DefaultWebView(context: Context) : WebView(context), WebViewHolder, WebViewCore{

    override fun setWebViewClient2(client: Any)
    {
        webViewClient = client as WebViewClient
    }

    override fun setWebChromeClient2(client: Any)
    {
        webChromeClient = client as WebChromeClient
    }

    override fun getCore(): WebViewCore {
        return this
    }

    /**
     * Always reports false.
     */
    override fun isAttached(): Boolean
    {
        return false
    }

    override fun getIdentityHash(): Int = hashCode()

    override fun getView(): View
    {
        return this
    }
}
