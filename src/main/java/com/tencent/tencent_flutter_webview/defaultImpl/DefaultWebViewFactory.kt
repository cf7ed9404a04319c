/*
 * Factory that ignores params and always returns a new DefaultWebView built on the given context.
 */
package com.tencent.tencent_flutter_webview.defaultImpl

import android.content.Context
import com.tencent.tencent_flutter_webview.interfaces.WebViewFactory
import com.tencent.tencent_flutter_webview.interfaces.WebViewHolder

internal class DefaultWebViewFactory : WebViewFactory
{
    override fun create(context: Context, params: Map<String, Any?>): WebViewHolder {
        return DefaultWebView(context)
    }
}
