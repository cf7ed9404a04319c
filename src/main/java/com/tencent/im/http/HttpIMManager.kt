/*
 * Runs a repeating HTTP long-poll for IM messages and keeps the stored message IDs in step with
 * what it receives. startPolling checks the login, sets running and calls poll. poll snapshots
 * MessageIdStorage and passes the snapshot to IMPollingRequest. Each outcome either dispatches
 * messages and advances the stored IDs, or posts the next poll on a main-looper Handler after a
 * delay picked from the background and error state. The volatile running flag gates every step, so
 * callbacks that arrive after stopPolling are dropped. enterChatRoom pushes the current ID state
 * onto stateStack before switching group, and exitChatRoom pops it, so the two calls can be
 * nested.
 */
package com.tencent.im.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.im.MessageDispatcher
import org.json.JSONObject
import java.util.Collections

/**
 * HTTP IM消息轮询管理器
 * 
 * 管理HTTP轮询生命周期，使用MessageIdStorage存储消息ID。
 * 支持进入/退出聊天室和前后台切换。
 * 
 * 轮询间隔：
 * - 前台：1秒
 * - 重试：3秒
 * - 错误：30秒
 * - 后台：10秒
 */
class HttpIMManager private constructor(appContext: Context) {

    companion object {
        private const val TAG = "HttpIMManager"

        @Volatile
        private var sInstance: HttpIMManager? = null

        /**
         * 获取单例实例，必须传入 Context 以保证 messageIdStorage 和 appContext 初始化
         */
        fun getInstance(context: Context): HttpIMManager {
            // Double-checked locking on the volatile sInstance. Only the first caller's Context is
            // used; the context passed on later calls is ignored.
            return sInstance ?: synchronized(this) {
                sInstance ?: HttpIMManager(context.applicationContext).also {
                    sInstance = it
                }
            }
        }
    }

    private val appContext: Context = appContext.applicationContext
    private val messageIdStorage = MessageIdStorage(appContext)
    /**
     * Only poll runnables are posted to this handler, so removeCallbacksAndMessages(null) in
     * stopPolling and setBackground clears every pending poll and nothing else. Delayed polls
     * always run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 消息ID状态栈，用于进入/退出聊天室时保存和恢复
    private val stateStack: MutableList<MessageIdStorage.StateSnapshot> =
        Collections.synchronizedList(mutableListOf())

    // 轮询状态
    @Volatile
    private var running = false

    // 前后台状态
    @Volatile
    private var inBackground = false

    // 错误重试计数
    private var retryCount = 0

    /**
     * 进入聊天室
     * 
     * 保存当前状态到栈，设置largeGroupId
     * 
     * @param largeGroupId 超级群ID
     */
    @Synchronized
    fun enterChatRoom(largeGroupId: String) {
        TLog.i(TAG, "Entering chat room: $largeGroupId")
        
        // 保存当前状态到栈
        val currentState = messageIdStorage.getState()
        // The state is pushed before the group changes, so it captures the mode being left. For
        // example, enter A and then enter B pushes the normal state and then A's state; one exit
        // restores A and a second exit restores normal mode.
        stateStack.add(currentState)
        
        // 停止当前轮询
        stopPolling()
        
        // 设置新的largeGroupId（聊天室模式）
        messageIdStorage.setCurrentGroupId(largeGroupId)
        
        // 重新开始轮询
        startPolling()
    }

    /**
     * 退出聊天室
     * 
     * 从栈恢复状态，栈为空时清除largeGroupId
     */
    @Synchronized
    fun exitChatRoom() {
        TLog.i(TAG, "Exiting chat room: ${messageIdStorage.getCurrentGroupId()}")
        
        // 停止当前轮询
        stopPolling()
        
        // 从栈恢复之前的状态
        if (stateStack.isNotEmpty()) {
            // Pops the most recently pushed state, so exits undo enters in reverse order.
            val previousState = stateStack.removeAt(stateStack.size - 1)
            messageIdStorage.restore(previousState)
        } else {
            // 栈为空，恢复到普通模式（清除groupId）
            messageIdStorage.setCurrentGroupId(null)
        }
        
        // 重新开始轮询
        startPolling()
    }

    /**
     * 设置前后台状态
     * 
     * 前台用快轮询，后台用慢轮询
     * 
     * @param isBackground 是否在后台
     */
    @Synchronized
    fun setBackground(isBackground: Boolean) {
        // A repeated call with the same value returns here and keeps the pending timer; only a
        // real change reschedules.
        if (this.inBackground == isBackground) return
        
        this.inBackground = isBackground
        TLog.i(TAG, "Background mode changed to: $isBackground")
        
        if (running) {
            // 移除当前等待的任务，重新安排下一次请求
            mainHandler.removeCallbacksAndMessages(null)
            // The pending wait is replaced with one using the new mode. For example, a queued 1000
            // ms foreground wait becomes a 10000 ms background wait.
            scheduleNextPoll()
        }
    }

    /**
     * 启动轮询
     * 
     * 未登录时忽略
     */
    @Synchronized
    fun startPolling() {
        // Starting is idempotent; a second start neither resets retryCount nor sends an extra
        // request.
        if (running) {
            TLog.w(TAG, "Polling already started")
            return
        }
        
        // 未登录时忽略启动请求
        val account = AccountManager.getLoginAccount()
        // With no account or an empty uin, running stays false. Chat-room enter and exit still
        // switch the stored IDs, but no request is sent.
        if (account == null || account.uin.isEmpty()) {
            TLog.w(TAG, "No valid login state, skipping polling start")
            return
        }
        
        // running must be set before poll(), because poll returns at once while it is false.
        running = true
        retryCount = 0
        
        TLog.i(TAG, "Starting HTTP IM polling for user: ${account.uin}")
        
        // 立即执行首次请求
        poll()
    }

    /**
     * 停止轮询
     * 
     * 取消进行中的请求，停止调度
     */
    @Synchronized
    fun stopPolling() {
        if (!running) return
        
        // running is cleared first, so results from a request still in flight reach callbacks that
        // see running false and discard them.
        running = false
        retryCount = 0
        
        TLog.i(TAG, "Stopping HTTP IM polling")
        
        // 取消进行中的请求
        IMPollingRequest.cancelRequests()
        
        // 移除所有待执行的回调
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 执行轮询请求
     * 
     * 使用IMPollingRequest执行异步请求，处理响应并调度下一次请求。
     */
    private fun poll() {
        if (!running) return
        
        // A fresh snapshot on every poll means the request carries whatever IDs earlier messages
        // have advanced.
        try {
            // 创建当前状态的快照
            val snapshot = messageIdStorage.createSnapshot()
            
            TLog.d(TAG, "Executing polling request: chatMsgId=${snapshot.getChatMsgId()}, " +
                "groupMsgId=${snapshot.getGroupMsgId()}, accountMsgId=${snapshot.getAccountMsgId()}, " +
                "largeGroupId=${snapshot.getLargeGroupId()}")
            
            // 执行请求
            IMPollingRequest.execute(snapshot, object : IMPollingRequest.PollingCallback {
                // An empty poll resets retryCount and goes on at the normal or background
                // interval.
                override fun onNoNewMessages() {
                    if (!running) {
                        TLog.d(TAG, "Polling stopped, ignoring no-new-messages")
                        return
                    }
                    
                    TLog.d(TAG, "No new messages, continuing polling")
                    retryCount = 0
                    
                    // 继续轮询
                    scheduleNextPoll()
                }

                override fun onMessages(messages: List<String>) {
                    if (!running) {
                        TLog.d(TAG, "Polling stopped, ignoring messages")
                        return
                    }
                    
                    // handleMessages runs synchronously before the next poll is scheduled, so the
                    // next snapshot already holds the newest IDs from this batch.
                    TLog.i(TAG, "Received ${messages.size} messages")
                    
                    // 处理每条消息
                    handleMessages(messages)
                    
                    retryCount = 0
                    
                    // 继续轮询
                    scheduleNextPoll()
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    if (!running) {
                        TLog.d(TAG, "Polling stopped, ignoring error")
                        return
                    }
                    
                    TLog.e(TAG, "Polling error: errorCode=$errorCode, errorMsg=$errorMsg")
                    handleErrorCode(errorCode)
                }

                // No reschedule here. Cancellation comes from stopPolling, or from execute
                // clearing the previous request before it sends a new one, and in both cases
                // scheduling is handled elsewhere.
                override fun onCancelled() {
                    TLog.d(TAG, "Polling request was cancelled")
                }
            })
            
        } catch (e: Exception) {
            // A request that throws before it is sent is treated as error -1, which goes through
            // the 30000 ms retry path.
            TLog.e(TAG, "Failed to execute polling request", e)
            handleErrorCode(-1)
        }
    }

    /**
     * 处理错误码
     * 
     * -30003/-30002错误时停止轮询，其他错误时30秒后重试
     * 
     * @param errorCode 错误码
     */
    private fun handleErrorCode(errorCode: Int) {
        if (!running) return
        
        // -30003/-30002错误处理（认证错误）
        if (errorCode == -30003 || errorCode == -30002) {
            // These two codes end the loop with no reschedule. Polling resumes only when
            // startPolling, enterChatRoom or exitChatRoom is called again.
            TLog.w(TAG, "Auth error (code=$errorCode), stopping polling until re-login")
            stopPolling()
            return
        }
        
        // 其他错误时30秒后重试
        retryCount++
        TLog.i(TAG, "Polling error (errorCode=$errorCode), will retry after 30000ms, attempt: $retryCount")
        // The delay is a fixed 30000 ms; retryCount is only logged and does not lengthen the wait.
        scheduleNextPoll(isError = true)
    }

    /**
     * 处理解析后的消息列表
     * 
     * 对每条消息更新消息ID并调用handleImMessage
     * 
     * @param messages 解析后的消息JSON字符串列表
     */
    private fun handleMessages(messages: List<String>) {
        // Each message has its own try, so one bad message does not stop the rest. IDs are updated
        // before dispatch, and an ID parse failure is caught inside updateMessageIds, so the
        // message is still dispatched.
        for (messageJson in messages) {
            try {
                // 更新消息ID
                updateMessageIds(messageJson)
                
                // 分发消息到业务处理
                // handleImMessage使用MessageDispatcher来处理IM消息的分发
                MessageDispatcher.handleImMessage(messageJson)
                
            } catch (e: Exception) {
                TLog.e(TAG, "Failed to handle message: $messageJson", e)
            }
        }
    }

    /**
     * 安排下一次轮询请求
     * 
     * 根据状态和错误情况选择延迟时间
     * 
     * @param isRetry 是否是重试
     * @param isError 是否是错误重试
     */
    private fun scheduleNextPoll(isRetry: Boolean = false, isError: Boolean = false) {
        if (!running) return
        
        // Cases are checked in order: isError beats isRetry, and both beat background. For
        // example, an error while in the background waits 30000 ms, not 10000 ms.
        val delay = when {
            // 错误时30秒
            isError -> 30000L
            // 重试时3秒
            isRetry -> 3000L
            // 后台时10秒
            inBackground -> 10000L
            // 正常轮询间隔
            else -> 1000L
        }
        
        TLog.d(TAG, "Scheduling next request with delay: ${delay}ms " +
            "(retry=$isRetry, error=$isError, background=$inBackground)")
        
        // Each scheduled poll is a separate posted runnable; stopPolling removes it if it has not
        // run yet.
        mainHandler.postDelayed({
            poll()
        }, delay)
    }

    /**
     * 更新消息ID
     * 
     * 根据groupType和isPushTag更新对应的消息ID
     * 
     * @param messageJson 消息JSON字符串
     */
    private fun updateMessageIds(messageJson: String) {
        try {
            // Invalid JSON is logged by the outer catch and no ID changes.
            val jsonObj = JSONObject(messageJson)
            
            // 获取返回内容
            val params = jsonObj.optJSONArray("param")
            
            // 获取最外层的isPushTag字段
            val isPushTag = jsonObj.optInt("isPushTag", 0)
            
            if (params != null) {
                for (i in 0 until params.length()) {
                    try {
                        val item = params.getJSONObject(i)
                        // A missing or non-numeric messageId reads as 0 and is skipped by the > 0
                        // check below.
                        val messageId = item.optLong("messageId", 0L)
                        val groupType = item.optLong("groupType", 0L)

                        // Worked cases: groupType 20001 updates groupMsgId whatever isPushTag is;
                        // groupType 5 with isPushTag 1 updates accountMsgId; groupType 5 with
                        // isPushTag 0 updates chatMsgId.
                        if (messageId > 0) {
                            // groupType > 10000 视为超级群（大群），使用 groupMsgId
                            if (groupType > 10000L) {
                                messageIdStorage.updateGroupMsgId(messageId)
                                TLog.d(TAG, "Updated group messageId: $messageId (groupType=$groupType)")
                            }
                            // isPushTag=1 表示账号消息，使用 accountMsgId
                            else if (isPushTag == 1) {
                                messageIdStorage.updateAccountMsgId(messageId)
                                TLog.d(TAG, "Updated account messageId: $messageId (isPushTag=$isPushTag)")
                            }
                            // 普通聊天，使用 chatMsgId
                            else {
                                messageIdStorage.updateChatMsgId(messageId)
                                TLog.d(TAG, "Updated chat messageId: $messageId")
                            }
                        }
                    } catch (e: Exception) {
                        // A bad item is logged and skipped, and later items are still processed.
                        TLog.e(TAG, "Failed to process message param at index $i", e)
                    }
                }
            }
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to update message IDs from: $messageJson", e)
        }
    }
}
