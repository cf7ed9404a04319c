/*
 * Fetches red-point data from "/user/getred" through BaseRequester and turns the raw response into
 * RedPointInfo objects. The caller's success and failure callbacks are passed straight to the
 * requester.
 */
package com.tencent.gamehelper.redpoint

import com.tencent.common.log.TLog
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.native_channel.mapList
import org.json.JSONArray

object RedPointRepo {

    /**
     * 请求红点数据
     * @param success 回调解析后的红点列表
     * @param failed 回调错误信息
     */
    fun requestRedPoints(
        success: (List<RedPointInfo>?) -> Unit,
        failed: (ErrorInfo) -> Unit
    ) {
        BaseRequester.create("/user/getred")
            .setTransformer { response: Any? ->
                TLog.d("RedPointRepo", "response: $response")
                // A response that is not a JSONArray becomes null, and success then receives a
                // null list instead of failure being called.
                val redPointsArray = response as? JSONArray
                // Each array position is turned into one RedPointInfo by RedPointInfo.fromJson, in
                // array order.
                redPointsArray?.mapList { pos ->
                    RedPointInfo.fromJson(this.getJSONObject(pos))
                }
            }
            .setOnSuccess { success(it as List<RedPointInfo>?) }
            .setOnFailure(failed)
            .execute()
    }
}
