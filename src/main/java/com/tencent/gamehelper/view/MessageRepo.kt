/*
 * Holds the counts of new comments, likes, @-mentions and visitors (the notify history) for the
 * message header, the session tab and the app badge. getNotifyHistory answers from the last
 * counts while they are fresh and asks the server otherwise; forceGetNotifyHistory always asks;
 * reset forgets the counts so the next getNotifyHistory asks again.
 */
package com.tencent.gamehelper.view

import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo
import org.json.JSONObject

object MessageRepo {
    private const val CMD = "/user/notifyhistory"
    private const val FRESH_MS = 60_000L

    class NotifyCounts(val commentNum: Int, val likeNum: Int, val atNum: Int, val followNum: Int) {
        fun hasCounts(): Boolean = commentNum + likeNum + atNum + followNum > 0

        val total: Int
            get() = commentNum + likeNum + atNum + followNum
    }

    @Volatile
    private var counts: NotifyCounts? = null
    private var fetchedAt = 0L

    @JvmStatic
    fun reset() {
        counts = null
        fetchedAt = 0L
    }

    @JvmStatic
    fun getUnreadCount(): Int = counts?.total ?: 0

    @JvmStatic
    fun getTotalCount(): Int = counts?.total ?: 0

    @JvmStatic
    fun getNotifyHistory(onSuccess: (NotifyCounts?) -> Unit, onError: (ErrorInfo) -> Unit) {
        val cached = counts
        if (cached != null && System.currentTimeMillis() - fetchedAt < FRESH_MS) {
            onSuccess(cached)
            return
        }
        forceGetNotifyHistory(onSuccess, onError)
    }

    @JvmStatic
    fun forceGetNotifyHistory(onSuccess: (NotifyCounts?) -> Unit, onError: (ErrorInfo) -> Unit) {
        BaseRequester.create(CMD)
            .setOnSuccess { data ->
                val json = data as? JSONObject
                val result = NotifyCounts(
                    json?.optInt("commentNum") ?: 0,
                    json?.optInt("likeNum") ?: 0,
                    json?.optInt("atNum") ?: 0,
                    json?.optInt("followNum") ?: 0
                )
                counts = result
                fetchedAt = System.currentTimeMillis()
                onSuccess(result)
            }
            .setOnFailure { onError(it) }
            .execute()
    }
}
