/*
 * Describes one GetImMsg long-poll call. It fixes the command path and a 70000 ms timeout, and
 * routes the call through ImNetAgent's agent. Its parameters are the request's map plus the
 * per-call ce-id. Return-message toasts are suppressed, and only the two auth return codes reach
 * the base class's error handling.
 */
package com.tencent.im.http

import com.tencent.gamehelper.netscene.SceneCallback
import com.tencent.gamehelper.netscene.base.JsonResponseNetScene
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * HTTP IM 消息轮询场景
 * 
 * 继承 JsonResponseNetScene，调用 /im.ImSvr/GetImMsg 接口。
 * 请求参数中带有 ce-id。
 */
class GetImMsgScene(
    private val request: GetImMsgRequest,
    private val ceId: String
) : JsonResponseNetScene() {

    companion object {
    }

    init {
        // 设置请求命令路径
        setCmd("/im.ImSvr/GetImMsg")
        // 设置超时时间
        setTimeout(70000)
    }

    override fun getCmd(): String {
        return "/im.ImSvr/GetImMsg"
    }

    override fun getCustomAgent(): SceneCallback {
        // Going through ImNetAgent lets IMPollingRequest.cancelRequests abort this scene with
        // ImNetAgent.cancelAll.
        return ImNetAgent.getInstance()
    }

    override fun getRequestParams(): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        params.putAll(request.toMap())
        // 添加 ce-id
        params["ce-id"] = ceId
        return params
    }

    // 不弹出返回消息提示
    override fun handleReturnMsgToast(jsonObject: JSONObject?) {
    }

    override fun handlerErrorCode(jsonObject: JSONObject?) {
        // A null body or a missing returnCode gives 0, so nothing is passed on.
        val returnCode = jsonObject?.optInt("returnCode", 0) ?: 0

        // 只有鉴权错误（-30003/-30002）才交给 super 处理
        if (returnCode == -30003 || returnCode == -30002) {
            super.handlerErrorCode(jsonObject)
        }
    }
}
