/*
 * Process-wide wrapper that forwards app lifecycle changes, group entry and exit, and start and
 * stop calls to a lazily obtained HttpIMManager, logging each lifecycle change. The one instance
 * is shared through obtain and is built from the application context, so it never keeps a
 * short-lived Context. The manager itself is only fetched on the first forwarded call.
 */
package com.tencent.im.http

import android.content.Context
import com.tencent.common.log.TLog

/**
 * HTTP IM模式扩展
 * 
 */
class IMClientHelperExtension private constructor(private val context: Context) {
    
    private val httpManager by lazy { HttpIMManager.getInstance(context) }
    
    companion object {
        @Volatile
        private var instance: IMClientHelperExtension? = null
        
        /**
         * 获取或创建实例
         */
        fun obtain(context: Context): IMClientHelperExtension {
            // Fast path with no lock, where @Volatile makes an already published instance visible.
            // The synchronized recheck below keeps two racing first callers from building two
            // instances.
            instance?.let { return it }
            return synchronized(this) {
                instance ?: IMClientHelperExtension(context.applicationContext).also { instance = it }
            }
        }
    }
    
    /**
     * 进入后台
     */
    fun onBackground() {
        TLog.i("IMClientHelperExt", "HTTP IM mode going to background, reducing polling frequency")
        httpManager.setBackground(true)
    }
    
    /**
     * 进入前台
     */
    fun onForeground() {
        TLog.i("IMClientHelperExt", "HTTP IM mode coming to foreground, restoring normal polling frequency")
        httpManager.setBackground(false)
    }
    
    /**
     * 进入群聊
     */
    fun enterGroup(groupId: String) {
        httpManager.enterChatRoom(groupId)
    }
    
    /**
     * 退出群聊
     */
    fun exitGroup() {
        httpManager.exitChatRoom()
    }
    
    /**
     * 启动HTTP IM服务
     */
    fun start() {
        TLog.i("IMClientHelperExt", "Starting HTTP IM mode")
        httpManager.startPolling()
    }
    
    /**
     * 停止HTTP IM服务
     */
    fun stop() {
        TLog.i("IMClientHelperExt", "Stopping HTTP IM mode")
        httpManager.stopPolling()
    }
}
