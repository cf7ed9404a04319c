/*
 * Adapts a JSONArray result: a non-empty array passes its first object to onSuccess, while null or
 * empty reports a -1 data error to onError.
 */
package com.tencent.gamehelper.ui.rolecard

import com.tencent.gamehelper.netscene.ErrorInfo
import org.json.JSONArray
import org.json.JSONObject

class VioletDiamondJumpSuccess(
    private val onSuccess: (JSONObject?) -> Unit,
    private val onError: ((ErrorInfo) -> Unit)?
) : (JSONArray?) -> Unit {
    override fun invoke(jsonArray: JSONArray?) {
        if ((jsonArray?.length() ?: 0) > 0) {
            onSuccess(jsonArray!!.optJSONObject(0))
        } else {
            onError?.invoke(ErrorInfo(-1, "Data error"))
        }
    }
}
