/*
 * Persists the last-seen chat, group and account message ids and the current large-group id in a
 * key-value store named after the logged-in user. It then turns them into parameters for a message
 * fetch. Every read and write reopens the store through getStore, so the user in effect at call
 * time picks the file. Only the group id is held in memory: it is loaded once at construction and
 * written through on every change. Id updates only move forward, so restore and repeated responses
 * can be applied without rewinding.
 */
package com.tencent.im.http

import android.content.Context
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs

/**
 * 消息ID存储管理类
 * 
 */
class MessageIdStorage(context: Context) {
    
    companion object {
    }
    
    /**
     * 连接状态枚举
     */
    enum class ConnectionState {
        GLOBAL,         // 全局消息推送
        CHAT_ROOM      // 进入群聊
    }
    
    /**
     * 状态快照数据类
     */
    data class StateSnapshot(
        private val chatMsgId: Long,
        private val groupMsgId: Long,
        private val accountMsgId: Long,
        private val currentGroupId: String?,
        private val state: ConnectionState
    ) {
        fun getChatMsgId(): Long = chatMsgId
        fun getGroupMsgId(): Long = groupMsgId
        fun getAccountMsgId(): Long = accountMsgId
        fun getCurrentGroupId(): String? = currentGroupId
    }
    
    
    private var currentGroupId: String? = null
    
    private fun getStore(): MmkvPrefs {
        // An empty user id maps to a shared "default" store, so ids saved with no user id land
        // there instead of in a per-user store.
        val userId = AccountManager.getUserId().let {
            if (it.isEmpty()) "default" else it
        }
        return MmkvPrefs.create(AppContextHolder.getContext(), "im_message_ids_$userId")
    }
    
    init {
        loadGroupId()
    }
    
    /**
     * 获取全局聊天消息ID
     */
    fun getChatMsgId(): Long {
        return getStore().getLong2("chat_msg_id")
    }
    
    /**
     * 获取群组消息ID
     */
    fun getGroupMsgId(): Long {
        return getStore().getLong2("group_msg_id")
    }
    
    /**
     * 获取账号消息ID
     */
    fun getAccountMsgId(): Long {
        return getStore().getLong2("account_msg_id")
    }
    
    /**
     * 创建状态快照
     */
    fun createSnapshot(): GetImMsgRequest {
        // Holds the same values as getState but in request form. A null or empty group id is
        // dropped later by toMap.
        return GetImMsgRequest(
            chatMsgId = getChatMsgId(),
            groupMsgId = getGroupMsgId(),
            accountMsgId = getAccountMsgId(),
            largeGroupId = currentGroupId
        )
    }
    
    /**
     * 恢复状态
     */
    fun restore(snapshot: StateSnapshot) {
        // The update methods ignore values that are not above the stored ones, so restoring an
        // older snapshot cannot lower an id. For example, if 120 is stored and the snapshot holds
        // 100, the stored value stays 120. The group id is overwritten unconditionally, including
        // with null.
        updateChatMsgId(snapshot.getChatMsgId())
        updateGroupMsgId(snapshot.getGroupMsgId())
        updateAccountMsgId(snapshot.getAccountMsgId())
        currentGroupId = snapshot.getCurrentGroupId()
        saveGroupId()
    }
    
    /**
     * 更新聊天消息ID
     */
    @Synchronized
    fun updateChatMsgId(msgId: Long) {
        // Zero and negative ids are dropped silently. The read-compare-write runs under this
        // instance's lock, so two concurrent updates cannot both pass the check and leave the
        // smaller id stored.
        if (msgId <= 0) {
            return
        }
        val store = getStore()
        val current = store.getLong2("chat_msg_id")
        if (msgId > current) {
            store.putLong2("chat_msg_id", msgId)
            TLog.d("MessageIdStorage", "Updated chatMsgId: $current -> $msgId")
        } else {
            TLog.d("MessageIdStorage", "Ignored chatMsgId update: current=$current, new=$msgId")
        }
    }
    
    /**
     * 更新群组消息ID
     */
    @Synchronized
    fun updateGroupMsgId(msgId: Long) {
        if (msgId <= 0) {
            return
        }
        val store = getStore()
        val current = store.getLong2("group_msg_id")
        if (msgId > current) {
            store.putLong2("group_msg_id", msgId)
            TLog.d("MessageIdStorage", "Updated groupMsgId: $current -> $msgId")
        } else {
            TLog.d("MessageIdStorage", "Ignored groupMsgId update: current=$current, new=$msgId")
        }
    }
    
    /**
     * 更新账号消息ID
     */
    @Synchronized
    fun updateAccountMsgId(msgId: Long) {
        if (msgId <= 0) {
            return
        }
        val store = getStore()
        val current = store.getLong2("account_msg_id")
        if (msgId > current) {
            store.putLong2("account_msg_id", msgId)
            TLog.d("MessageIdStorage", "Updated accountMsgId: $current -> $msgId")
        } else {
            TLog.d("MessageIdStorage", "Ignored accountMsgId update: current=$current, new=$msgId")
        }
    }
    
    
    /**
     * 获取当前状态快照
     */
    fun getState(): StateSnapshot {
        return StateSnapshot(
            chatMsgId = getChatMsgId(),
            groupMsgId = getGroupMsgId(),
            accountMsgId = getAccountMsgId(),
            currentGroupId = currentGroupId,
            state = if (currentGroupId != null) ConnectionState.CHAT_ROOM else ConnectionState.GLOBAL
        )
    }
    
    /**
     * 获取当前大群ID
     */
    fun getCurrentGroupId(): String? {
        return currentGroupId
    }
    
    /**
     * 设置当前大群ID
     */
    fun setCurrentGroupId(groupId: String?) {
        currentGroupId = groupId
        saveGroupId()
    }
    
    private fun saveGroupId() {
        // Null is persisted as an empty string, which loadGroupId maps back to null, so the
        // absence of a group survives a restart.
        getStore().putString2("current_group_id", currentGroupId ?: "")
    }
    
    private fun loadGroupId() {
        val savedId = getStore().getString4("current_group_id")
        // 空字符串统一转换为 null
        currentGroupId = savedId.takeIf { it.isNotEmpty() }
    }
}
