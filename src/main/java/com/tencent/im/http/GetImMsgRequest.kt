/*
 * Immutable set of message ids plus an optional large-group id that together form the query of a
 * message fetch.
 */
package com.tencent.im.http

/**
 * 消息请求参数
 * 
 */
data class GetImMsgRequest(
    /**
     * 全局聊天消息ID
     */
    private val chatMsgId: Long = 0L,
    /**
     * 群组消息ID
     */
    private val groupMsgId: Long = 0L,
    /**
     * 账号消息ID
     */
    private val accountMsgId: Long = 0L,
    /**
     * 大群ID，非空表示当前为聊天室消息模式
     */
    private val largeGroupId: String? = null
) {
    /**
     * 转换为Map，仅包含有效字段
     */
    fun toMap(): Map<String, Any> {
        // Non-positive ids and a null or empty group id are left out rather than sent as 0 or
        // blank. For example, (0, 57, 0, null) yields only groupMsgId=57.
        val map = mutableMapOf<String, Any>()
        if (chatMsgId > 0) map["chatMsgId"] = chatMsgId
        if (groupMsgId > 0) map["groupMsgId"] = groupMsgId
        if (accountMsgId > 0) map["accountMsgId"] = accountMsgId
        if (!largeGroupId.isNullOrEmpty()) map["largeGroupId"] = largeGroupId
        return map
    }
    
    /**
     * 获取全局聊天消息ID
     */
    fun getChatMsgId(): Long = chatMsgId
    
    /**
     * 获取群组消息ID
     */
    fun getGroupMsgId(): Long = groupMsgId
    
    /**
     * 获取账号消息ID
     */
    fun getAccountMsgId(): Long = accountMsgId
    
    /**
     * 获取大群ID
     */
    fun getLargeGroupId(): String? = largeGroupId
}
