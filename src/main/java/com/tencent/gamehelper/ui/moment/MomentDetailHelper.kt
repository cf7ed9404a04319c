/*
 * Fetches one moment's details for the current game and passes the parsed FeedItem to a callback.
 */
package com.tencent.gamehelper.ui.moment

import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.netscene.BaseRequester
import org.json.JSONObject

object MomentDetailHelper {

    /**
     * The response is cast to JSONObject and built with FeedItem.initFromJson before suc runs;
     * roleId defaults to 0, apiVersion is always 1, and failures reach onFail, which may be null.
     */
    fun requestMomentDetail(
        momentId: String,
        roleId: Long = 0,
        suc: (FeedItem) -> Unit,
        onFail: ((Any?) -> Unit)? = null
    ) {
        BaseRequester.request(
            cmd = "/moment/detail",
            paramFiller = {
                put("gameId", GameManager.getCGameId())
                put("roleId", roleId)
                put("momentId", momentId)
                put("apiVersion", 1)
            },
            transformer = {
                FeedItem.initFromJson(it as JSONObject)
            },
            onSuccess = {
                suc(it as FeedItem)
            },
            onFailure = onFail
        )
    }
}
