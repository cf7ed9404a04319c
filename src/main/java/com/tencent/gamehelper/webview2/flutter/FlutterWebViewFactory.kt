/*
 * Builds GH browser views for the Flutter web view plugin from a parameter map. create looks up
 * the hosting activity and normalizes the map. Normalizing fills originalUrl and lifts that URL's
 * query parameters to top-level entries. The map then goes to GHBrowserBuilder.
 */
package com.tencent.gamehelper.webview2.flutter

import android.content.Context
import com.tencent.gamehelper.utils.ActivityUtils
import com.tencent.gamehelper.webview2.GHBrowserBuilder
import com.tencent.tencent_flutter_webview.interfaces.WebViewFactory
import com.tencent.tencent_flutter_webview.interfaces.WebViewHolder

class FlutterWebViewFactory : WebViewFactory {

    /**
     * Copies the params, falls back to initialUrl when originalUrl is missing or blank,
     * and merges the query parameters of that URL into the result.
     */
    private fun normalizeParams(params: Map<String, Any?>): Map<String, Any?> {
        val result = HashMap(params)
        var originalUrl = result["originalUrl"] as? String
        if (originalUrl.isNullOrBlank()) {
            originalUrl = params["initialUrl"] as? String
            // If initialUrl is also absent, originalUrl is stored as null.
            result["originalUrl"] = originalUrl
        }
        if (!originalUrl.isNullOrBlank()) {
            try {
                // Parse all query parameters from URL into result map
                val uri = android.net.Uri.parse(originalUrl)
                for (key in uri.queryParameterNames) {
                    // Query values overwrite same-named keys from params. For example, a blank
                    // originalUrl and an initialUrl ending in "?id=5" give originalUrl set to that
                    // URL and id = "5".
                    result[key] = uri.getQueryParameter(key)
                }
            } catch (e: Exception) {
                // URL parsing failed, keep existing params as-is
            }
        }
        return result
    }

    override fun create(context: Context, params: Map<String, Any?>): WebViewHolder {
        val activity = ActivityUtils.getActivity(context)
        // Falls back to the given context when no activity can be found from it.
        val contextToUse = activity ?: context

        val builder = GHBrowserBuilder(contextToUse)
        builder.updateParamsFromMap(normalizeParams(params))

        return builder.build()
    }
}
