/*
 * Registers the GH web view factory and logger with the Flutter web view plugin, along with two
 * creators for X5 clients. Each creator object exists once, and each call makes a new client that
 * forwards events to the FlutterWebViewClient it is given.
 */
package com.tencent.gamehelper.webview2.flutter

import android.content.Context
import com.tencent.gamehelper.webview2.WebViewLogger
import com.tencent.tencent_flutter_webview.FlutterWebViewHelper
import com.tencent.tencent_flutter_webview.X5WebViewHelper
import com.tencent.tencent_flutter_webview.interfaces.ObjectCreator
import com.tencent.tencent_flutter_webview.interfaces.ObjectProvider

object FlutterWebViewInitializer {

    private val webViewClientFactory = object : ObjectCreator {
        override fun createObject(client: com.tencent.tencent_flutter_webview.FlutterWebViewClient): Any {
            return FlutterX5WebViewClient(client)
        }
    }

    private val chromeClientFactory = object : ObjectProvider {
        override fun provide(client: com.tencent.tencent_flutter_webview.FlutterWebViewClient): Any {
            return FlutterChromeClient(client)
        }
    }

    fun register(application: Context) {
        FlutterWebViewHelper.init(
            application,
            FlutterWebViewFactory(),
            WebViewLogger()
        )

        // The client getter supplies page-event clients, and the X5 client getter supplies
        // progress and title clients.
        X5WebViewHelper.setClientGetter(webViewClientFactory)
        X5WebViewHelper.setX5ClientGetter(chromeClientFactory)
    }

}
