/*
 * Opens a URL page by building a route to PageRouter's default route name, with the URL passed
 * under both "url" and "open_url". The route is then handed to UiRouter either as a plain open or
 * as an open-for-result.
 */
package com.tencent.gamehelper.router

import android.content.Context
import android.os.Bundle
import com.tencent.bible.router.ui.UiRouter

object UrlRouter {
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        openUrlWithBundle(context, url)
    }

    @JvmStatic
    fun openUrlWithBundle(context: Context, url: String, bundle: Bundle? = null) {
        UiRouter.open(
            context,
            AppRouteBuilder(context)
                .route(PageRouter.getDefaultRouteName())
                .param("url", url)
                .param("open_url", url)
                .build(),
            bundle
        )
    }

    @JvmStatic
    fun openUrlWithRequestCode(context: Context?, url: String, bundle: Bundle?, requestCode: Int) {
        // A null context makes the whole call do nothing.
        context?.also {
            val uri = AppRouteBuilder(it)
                .route(PageRouter.getDefaultRouteName())
                .param("url", url)
                .param("open_url", url)
                .build()

            // A requestCode of zero means no result is wanted and takes the plain open path. Any
            // other value, negatives included, goes through openForResult.
            if (requestCode != 0) {
                UiRouter.openForResult(it, null, uri, bundle, requestCode)
            } else {
                UiRouter.open(it, uri, bundle)
            }
        }
    }
}
