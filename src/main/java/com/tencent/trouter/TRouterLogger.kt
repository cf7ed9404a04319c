/*
 * Hook the app gives TRouter: RecordManager asks it to open a page that Dart requested, and lets
 * it take over closing a page (returning true means it handled the close).
 */
package com.tencent.trouter

import android.app.Activity
import android.content.Context

interface TRouterLogger {
    fun openPageByUrl(context: Context, url: String, urlParams: Map<String, *>?, forResult: Boolean, preEngineId: String?)

    fun onClosePage(uniqueId: String, url: String, result: Map<String, *>, activity: Activity): Boolean
}
