package com.tencent.im.http

/**
 * 消息数据
 */
data class GetImMsgData(
    private val msgs: List<String> = emptyList()
) {
    /**
     * 获取消息列表
     */
    fun getMsgs(): List<String> = msgs
}
