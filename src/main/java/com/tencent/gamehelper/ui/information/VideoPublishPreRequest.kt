/*
 * Sends a video URL as the single "url" parameter of the /game/publishprevideo command; onNetEnd
 * ignores the response and always returns 0.
 */
package com.tencent.gamehelper.ui.information

import com.tencent.gamehelper.netscene.BaseNetScene
import org.json.JSONObject

class VideoPublishPreRequest(private val videoUrl: String) : BaseNetScene() {
    protected override fun getRequestParams(): Map<*, *> {
        val params = HashMap<String, String>()
        params["url"] = videoUrl
        return params
    }

    override fun getSceneCmd(): String {
        return "/game/publishprevideo"
    }

    protected override fun onNetEnd(
        retCode: Int,
        subCode: Int,
        msg: String?,
        responseJson: JSONObject?
    ): Int {
        return 0
    }
}
