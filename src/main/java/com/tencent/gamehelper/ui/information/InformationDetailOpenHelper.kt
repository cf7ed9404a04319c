/*
 * Opens the detail page for an information item, with remote config flags from RDeliveryManager
 * choosing the kind of page. open() picks Flutter or the native InformationDetailActivity. The
 * Flutter path adds the bean as JSON and sends short videos to a separate video list page. The
 * native path copies the params into Intent extras and coerces some keys to fixed types.
 * openRedirect uses the webview flag to choose between going through open() with a redirect bean
 * and starting a PageRouter intent that carries URL extras.
 */
package com.tencent.gamehelper.ui.information

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.parseJsonObject
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.shiply.RDeliveryManager

object InformationDetailOpenHelper {
    /**
     * Numbers are truncated, strings are parsed, and anything else is parsed from its toString();
     * anything unparsable becomes 0. For example, 3.9 gives 3 and "12" gives 12, but "3.9" gives
     * 0.
     */
    private fun toInt(v: Any?): Int {
        if (v == null) return 0
        return when (v) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: 0
            else -> v.toString().toIntOrNull() ?: 0
        }
    }

    /**
     * This follows the same rules as toInt with a Long result, so "12.0" becomes 0L.
     */
    private fun toLong(v: Any?): Long {
        if (v == null) return 0L
        return when (v) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull() ?: 0L
            else -> v.toString().toLongOrNull() ?: 0L
        }
    }

    private fun openNative(context: Context?, params: Map<String, Any?>?, bean: InformationBean?) {
        TLog.i("InformationDetailOpenHelper", "show activity InformationDetailActivity for native")
        if (context == null) {
            return
        }

        val intent = Intent(context, InformationDetailActivity::class.java)

        if (bean != null) {
            intent.putExtra("information_detail_bean", bean)
        }

        if (params != null && !params.isEmpty()) {

            for ((rawKey, rawValue) in params) {
                val key = rawKey
                var value = rawValue

                // These keys are coerced so their extras have fixed types: "game_ID" given as "10"
                // is stored as 10L, and a missing or unparsable value is stored as 0 rather than
                // skipped.
                when (key) {
                    "information_detail_type" -> value = toLong(value)
                    "information_comment_amount" -> value = toInt(value)
                    "game_ID" -> value = toLong(value)
                    "iInfoId" -> value = toLong(value)
                }

                // Null values add no extra, and types the Intent does not take directly are stored
                // as their string form.
                when (value) {
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is String -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    null -> continue
                    else -> intent.putExtra(key, value.toString())
                }
            }
        }

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
    }

    fun isWebviewDetailEnabled(): Boolean {
        return RDeliveryManager.getBoolByKey(
            "useInfoDetailWebviewOpen"
        )
    }

    // 按配置打开 Flutter 或原生的资讯详情页
    fun open(context: Context, params: Map<String, Any?>, bean: InformationBean?) {
        // The flag defaults to false, so the native page is used when the config has no value.
        val isFlutter = RDeliveryManager.getBoolByKey(
            "isUseFlutterInfoDetail", false
        )
        if (isFlutter) {
            TLog.i("InformationDetailOpenHelper", "show activity InformationDetailActivity for flutter")
            // The bean is added to a copy of the map, so the caller's params stay unchanged; the
            // copy is used only by the non-video branch.
            val params2 = if (bean != null) {
                val new = params.toMutableMap()
                new["bean"] = bean.toJson()
                new
            } else {
                params
            }
            // The detail parameters are read from the original params as JSON text; the result is
            // null when the key is absent.
            val detailParamJson = params["KEY_HOMEPAGEFUNCTION_PARAM"]?.let {
                val jsonStr = it.toString()
                parseJsonObject(jsonStr)
            }
            // 判断短视频类型
            if (detailParamJson != null && detailParamJson.optInt("sIsVideo") == 1) {
                // 小视频
                val path = Uri.Builder().path("pageInfoVideoList")
                // With iInfoId 123 this builds "pageInfoVideoList?iInfoId=123"; if the key is
                // missing, optString gives an empty value.
                path.appendQueryParameter("iInfoId", detailParamJson.optString("iInfoId"))
                FlutterSchemeRouter.openFlutterPage(
                    context, path.toString()
                )
            } else {
                FlutterSchemeRouter.openFlutterPageWithMode(
                    context, "informationDetailPage",
                    params2, 1, true, 2
                )
            }
        } else {
            TLog.i("InformationDetailOpenHelper", "show activity InformationDetailActivity for native")
            openNative(context, params, bean)
        }
    }

    fun openRedirect(context: Context, f_infoId: Long, f_gameId: Int, f_redirectAddr: String?) {
        // When the flag is on, the redirect is routed through open(), so the Flutter flag still
        // decides which page appears.
        val isRedirectWebDetail = isWebviewDetailEnabled()
        if (isRedirectWebDetail) {
            val bean = InformationBean()
            bean.f_infoId = f_infoId
            bean.f_isRedirect = true
            bean.f_redirectAddr = f_redirectAddr
            bean.f_gameId = f_gameId
            open(context, emptyMap(), bean)
        } else {
            // The redirect address is stored both under "open_url", where it may be null, and
            // under "url", where null becomes an empty string.
            val intent = PageRouter.createIntent(context.applicationContext)
            intent.putExtra("open_url", f_redirectAddr)
            intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true)
            intent.putExtra("infoId", f_infoId)
            intent.putExtra("url", f_redirectAddr?:"")
            intent.putExtra("game_ID", f_gameId)
            context.startActivity(intent)
        }
    }

}
