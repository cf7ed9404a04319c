/*
 * Turns a JSON parameter string from a JavaScript call into a request for the user rating dialog.
 * showUserRating rejects empty input and hands the parsing to ThreadPool. As a result, both the
 * parsing and the call to UserRatingHelper.showUserRatingDialog run off the caller's thread.
 */
package com.tencent.gamehelper.webview

import android.text.TextUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.rating.UserRatingHelper
import org.json.JSONObject

object RatingDialogHelper {
    @JvmStatic
    fun showUserRating(param: String) {
        if (TextUtils.isEmpty(param)) {
            TLog.w("JsApiMethods", "showUserRatingDialog param is empty")
            return
        }

        // 解析JSON参数
        ThreadPool.execute(Runnable { this.showRatingDialogFromParams(param) })
    }

    /**
     * 解析JSON参数并显示评分对话框
     *
     * @param jsonParams JSON格式的参数字符串
     */
    private fun showRatingDialogFromParams(jsonParams: String) {
        try {
            // Missing keys take defaults, so {} gives force false, scene default, limitInterval
            // -1, an empty limitId and delay 0.0. Malformed JSON throws and is only logged below,
            // so no dialog is requested.
            val params = JSONObject(jsonParams)
            val force = params.optBoolean("force", false)
            val scene = params.optString("scene", "default")
            val limitInterval = params.optLong("limitInterval", -1)
            val limitId = params.optString("limitId")
            val delay = params.optDouble("delay", 0.0)

            TLog.i(
                "JsApiMethods",
                "showUserRatingDialog force=" + force + ", scene=" + scene + ", limitInterval=" + limitInterval + ", delay=" + delay + " limitId:" + limitId
            )

            // 调用评分对话框显示方法
            UserRatingHelper.showUserRatingDialog(force, limitInterval, delay, scene, limitId)
        } catch (e: Exception) {
            TLog.e("JsApiMethods", "showUserRatingDialog error: " + e.message, e)
        }
    }
}
