/*
 * Fetches the current lucky moment from the server and reports it, or null, to a callback.
 */
package com.tencent.gamehelper.luckymoment

import com.tencent.common.log.TLog
import com.tencent.gamehelper.netscene.BaseRequester
import org.json.JSONObject

object LuckyMomentRepo {

    private const val TAG = "LuckyMomentRepo"

    fun requestLuckyMoment(callback: (LuckyMomentModel?) -> Unit) {
        // A response that is not a JSONObject becomes null on the success path, so the callback
        // receives null both in that case and on failure.
        BaseRequester.create("/play/getlahighlighttoast")
            .setTransformer { if (it is JSONObject) LuckyMomentModel.fromJson(it) else null }
            .setOnSuccess {
                TLog.i(TAG, "requestLuckyMoment success $it")
                callback(it as LuckyMomentModel?)
            }
            .setOnFailure {
                TLog.e(TAG, "requestLuckyMoment fail $it")
                callback(null)
            }
            .execute()
    }
}
