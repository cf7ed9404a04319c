/*
 * Builds one FlutterWebView for each Flutter platform view request. It first makes sure the plugin
 * helper is initialized, then hands the view the shared messenger and its creation parameters.
 */
package com.tencent.tencent_flutter_webview

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FlutterWebViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        FlutterWebViewHelper.ensureInitialized(context)
        // Creation arguments that are null or not a map become an empty map, so the view always
        // gets a non-null parameter map.
        val creationParams: Map<String, Any> = args as? Map<String, Any> ?: HashMap()
        return FlutterWebView(context, messenger, viewId, creationParams)
    }
}
