/*
 * Sends one GetImMsg request at a time and turns its outcome into exactly one PollingCallback
 * call. execute first cancels all outstanding ImNetAgent requests, then builds a GetImMsgScene
 * with a random UUID ce-id, attaches a PollingResponseListener and queues it on SceneCenter.
 * Transport failures split into cancelled (resultCode 30005) and error. A success is rebuilt into
 * a GetImMsgResponse, whose success check and returnCode choose between messages, no new messages
 * and error. Message bodies are taken as raw strings from busiResponse's msgs or msg array.
 */
package com.tencent.im.http

import com.tencent.common.log.TLog
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * IM消息轮询请求处理
 * 
 * 负责执行HTTP轮询请求并解析响应，支持取消请求。
 */
object IMPollingRequest {

    private const val TAG = "IMPollingRequest"

    /**
     * 轮询请求回调接口
     */
    interface PollingCallback {
        /**
         * 无新消息回调
         */
        fun onNoNewMessages()

        /**
         * 有消息回调
         * @param messages 解析后的消息JSON字符串列表
         */
        fun onMessages(messages: List<String>)

        /**
         * 错误回调
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        fun onError(errorCode: Int, errorMsg: String)

        /**
         * 请求被取消回调
         */
        fun onCancelled()
    }

    /**
     * 内部响应监听器，实现 ProtocolRequestListener 接口
     */
    private class PollingResponseListener(
        private val callback: PollingCallback
    ) : ProtocolRequestListener {

        /**
         * Only resultCode is checked on this path; returnCode is read only for successful
         * responses.
         */
        override fun onRequestFailed(cmd: String, request: ProtocolRequest, response: ProtocolResponse) {
            val errorCode = response.resultCode
            val errorMsg = response.resultMsg ?: ""
            
            // 30005表示请求被取消
            if (errorCode == 30005) {
                TLog.d(TAG, "Request was cancelled")
                callback.onCancelled()
            } else {
                TLog.w(TAG, "Request failed: resultCode=$errorCode, msg=$errorMsg")
                callback.onError(errorCode, errorMsg)
            }
        }

        /**
         * The catch also covers exceptions thrown by the callback itself, such as from onMessages,
         * which are then reported as onError(-1). The nested try keeps an exception from onError
         * from escaping.
         */
        override fun onRequestSucessed(cmd: String, request: ProtocolRequest, response: ProtocolResponse) {
            try {
                // Build GetImMsgResponse from ProtocolResponse
                val imMsgResponse = buildResponseFromProtocol(response)

                // Handle the response
                handleResponse(imMsgResponse, callback)
            } catch (e: Exception) {
                TLog.e(TAG, "Error in onRequestSucessed", e)
                // 出现异常时仍回调 onError
                try { callback.onError(-1, "Response parse error: ${e.message}") } catch (e1: Exception) {
                    TLog.e(TAG, "Callback onError threw exception", e1)
                }
            }
        }

        /**
         * Build a GetImMsgResponse from a ProtocolResponse
         */
        private fun buildResponseFromProtocol(protocolResponse: ProtocolResponse): GetImMsgResponse {
            // If building fails, the fallback carries result -1 and the exception text in
            // resultMsg, with default values for the other fields.
            return try {
                // result: 30005 表示请求被取消
                val result = protocolResponse.resultCode

                // returnCode: -30003/-30002 表示鉴权错误
                val errorCode = protocolResponse.returnCode

                val resultMsg = protocolResponse.resultMsg ?: ""

                // msg: 来自主响应数据的 msg 字段
                val msg = protocolResponse.getPrimaryResponseData()?.optString("msg", "") ?: ""

                TLog.d(TAG, "buildResponseFromProtocol - result: $result, returnCode: $errorCode, msg: $msg, returnMsg: $resultMsg")

                // 从 busiResponse 中解析 msgs 或 msg 字段
                val data = protocolResponse.getBusiResponse<Any>()?.let { parseMsgData(it) }

                return GetImMsgResponse(result, errorCode, msg, resultMsg, data)
            } catch (e: Exception) {
                TLog.e(TAG, "Failed to build response from ProtocolResponse", e)
                return GetImMsgResponse(-1, returnMsg = "Parse error: ${e.message}")
            }
        }
    }

    /**
     * 处理响应
     * 
     * 成功时分发消息或通知无新消息；业务码 31504 视为无新消息；其他情况回调错误。
     */
    private fun handleResponse(response: GetImMsgResponse, callback: PollingCallback) {
        // Success splits on message presence: onMessages with the list, otherwise onNoNewMessages.
        if (response.isSuccess()) {
            if (response.hasMsgs()) {
                val messages = response.getMsgs()
                TLog.d(TAG, "Received ${messages.size} messages")
                callback.onMessages(messages)
                return
            }
            TLog.d(TAG, "No new messages")
            callback.onNoNewMessages()
            return
        }

        val errorCode = response.getReturnCode()
        // The body's msg is preferred; resultMsg is used only when msg is empty.
        val errorMsg = response.getMsg().ifEmpty { response.getReturnMsg() }

        // 31504 is handled like an empty poll, so HttpIMManager polls again at the normal or
        // background interval instead of the 30000 ms error delay.
        if (errorCode == 31504) {
            TLog.d(TAG, "Business timeout (code=31504), no new messages available")
            callback.onNoNewMessages()
            return
        }

        TLog.w(TAG, "Business error: returnCode=$errorCode, errorMsg=$errorMsg")
        callback.onError(errorCode, errorMsg)
    }

    /**
     * 执行轮询请求
     * 
     * @param request 请求对象
     * @param callback 回调
     */
    fun execute(request: GetImMsgRequest, callback: PollingCallback) {
        // 取消之前的请求
        cancelRequests()

        // 生成唯一 ceId
        val ceId = UUID.randomUUID().toString()

        TLog.d(TAG, "Executing polling request: chatMsgId=${request.getChatMsgId()}, " +
                "groupMsgId=${request.getGroupMsgId()}, accountMsgId=${request.getAccountMsgId()}, " +
                "largeGroupId=${request.getLargeGroupId()}")

        // 通过 SceneCenter 发送请求
        val scene = GetImMsgScene(request, ceId)
        // Each request gets its own listener bound to that call's callback, so a late response
        // reports only to the callback it was sent with.
        scene.setProtocolRequestListener(PollingResponseListener(callback))
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    /**
     * 取消所有进行中的 IM 轮询请求
     */
    fun cancelRequests() {
        // 使用 ImNetAgent 的 cancelAll 方法取消所有请求
        ImNetAgent.getInstance().cancelAll()
    }

    /**
     * 解析消息数据
     * 从 busiResponse（JSONObject 或 JSON 字符串）中读取 msgs 或 msg 数组
     */
    private fun parseMsgData(busiResponse: Any): GetImMsgData? {
        return try {
            // Only a JSONObject or a JSON string is accepted. Invalid JSON or any other type
            // returns null instead of an empty list.
            val jsonObj: JSONObject = when (busiResponse) {
                is JSONObject -> busiResponse
                is String -> {
                    try {
                        JSONObject(busiResponse)
                    } catch (e: JSONException) {
                        TLog.e(TAG, "parseMsgData - busiResponse String is not valid JSON", e)
                        return null
                    }
                }
                else -> {
                    TLog.w(TAG, "parseMsgData - unexpected busiResponse type: ${busiResponse.javaClass.name}")
                    return null
                }
            }
            // 兼容 msgs 和 msg 两种字段
            val msgsArray = jsonObj.optJSONArray("msgs") ?: jsonObj.optJSONArray("msg")

            val messages = mutableListOf<String>()

            // msg is read only when msgs is absent or not an array. optString turns non-string
            // elements into their text form and empty strings are dropped, so {"msgs":["a",""]}
            // yields ["a"].
            if (msgsArray != null) {
                for (i in 0 until msgsArray.length()) {
                    val msgStr = msgsArray.optString(i)
                    if (msgStr.isNotEmpty()) {
                        messages.add(msgStr)
                    }
                }
            }

            TLog.d(TAG, "parseMsgData - total messages: ${messages.size}")
            // An object is always returned once parsing succeeds, even with an empty list.
            GetImMsgData(messages)
        } catch (e: Exception) {
            // Any other parse failure returns null rather than throwing.
            TLog.e(TAG, "Failed to parse msg data", e)
            null
        }
    }
}
