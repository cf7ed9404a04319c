/*
 * Sets the launcher icon badge to an unread count, choosing a mechanism from the device type that
 * SystemUtil reports. setDesktopBadge is the entry point: it dispatches to a posted badge
 * notification, a launcher broadcast, or the push SDK's badge setters. getUnreadChatCount builds a
 * count by summing unread messages across cached sessions and the message repository. The badge
 * notification always uses one fixed id, so each update replaces or cancels the previous one.
 */
package com.tencent.gamehelper.flutter.plugin

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.tencent.android.tpush.XGPushConfig
import com.tencent.common.log.TLog
import com.tencent.gamehelper.biz.flutter.FlutterDrawableIds
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.SessionMgr
import com.tencent.gamehelper.view.MessageRepo
import com.tencent.imsdk.common.SystemUtil

object DesktopBadgeHelper {

    private const val TAG = "DesktopBadgeHelper"
    /**
     * Shared by cancel and notify, so at most one badge notification exists at a time.
     */
    const val XIAOMI_BADGE_NOTIFICATION_ID = 8370798
    private const val XIAOMI_BADGE_CHANNEL_ID = "xiaomi_badge_channel_v3"
    /**
     * On API 26 and above this old channel is deleted on every non-zero update, leaving only the
     * current channel.
     */
    private const val XIAOMI_BADGE_CHANNEL_ID_OLD = "xiaomi_badge_channel"

    /**
     * Reads the system property through reflection on the hidden SystemProperties class, and any
     * exception yields false.
     */
    private fun isMiui12OrAbove(): Boolean {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val getStringMethod = clazz.getMethod("get", String::class.java)
            val value = getStringMethod.invoke(null, "ro.miui.ui.version.name") as? String
            if (value.isNullOrBlank()) {
                false
            } else {
                // Strips a leading V or v and parses the rest as an integer, so "V12" gives true
                // and "V11" gives false, while a value that isn't a plain integer, like "12.5",
                // gives false.
                value.removePrefix("V").removePrefix("v").toIntOrNull()?.let { it >= 12 } ?: false
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun setVivoBadge(context: Context, count: Int) {
        try {
            // The broadcast carries the package, the launcher activity class and the count, and
            // the class name is empty when there is no launch intent.
            val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM").apply {
                putExtra("packageName", context.packageName)
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                putExtra("className", launchIntent?.component?.className ?: "")
                putExtra("notificationNum", count)
            }
            // Any exception is swallowed, so a badge failure never reaches the caller.
            context.sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    private fun setXiaomiBadge(context: Context, count: Int) {
        TLog.i(TAG, "setXiaomiBadge: count=$count, isMiui12+=${isMiui12OrAbove()}")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return

        // A zero or negative count clears the badge by cancelling the notification instead of
        // posting a count of 0.
        if (count <= 0) {
            TLog.i(TAG, "setXiaomiBadge: count<=0, cancel notification")
            notificationManager.cancel(XIAOMI_BADGE_NOTIFICATION_ID)
            return
        }

        // Notification channels exist only from API 26, and this one is silent, without lights or
        // vibration, secret on the lock screen and allowed to show a badge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(XIAOMI_BADGE_CHANNEL_ID_OLD)
            val channel = NotificationChannel(
                XIAOMI_BADGE_CHANNEL_ID,
                "角标通知",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
                enableLights(false)
                enableVibration(false)
                setSound(null, null)
                lockscreenVisibility = android.app.Notification.VISIBILITY_SECRET
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Cancelling first makes the following notify post a new notification instead of updating
        // the existing one.
        notificationManager.cancel(XIAOMI_BADGE_NOTIFICATION_ID)

        // MIUI 6-11: 使用角标通知 + setNumber + BADGE_ICON_SMALL 等，并通过反射写 extraNotification（若字段存在）
        TLog.i(TAG, "setXiaomiBadge: MIUI6-11 path, reflect setMessageCount=$count")
        val notification = NotificationCompat.Builder(context, XIAOMI_BADGE_CHANNEL_ID)
            .setSmallIcon(FlutterDrawableIds.resourceId)
            .setContentTitle("您有新的未读消息，点击查看")
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setNumber(count)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .build()
        // On versions below 12, the count is also written by reflection into an extraNotification
        // field when the Notification class has one. Any reflection failure is only logged, and
        // the notification is still posted.
        if (!isMiui12OrAbove()) {
            try {
                val extraField = notification.javaClass.getDeclaredField("extraNotification")
                extraField.isAccessible = true
                val extraNotification = extraField.get(notification)
                if (extraNotification != null) {
                    val setMessageCountMethod = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
                    setMessageCountMethod.invoke(extraNotification, count)
                    TLog.i(TAG, "setXiaomiBadge: reflect setMessageCount success")
                } else {
                    TLog.i(TAG, "setXiaomiBadge: extraNotification is null")
                }
            } catch (e: Exception) {
                TLog.e(TAG, "setXiaomiBadge: reflect failed: ${e.message}")
            }
        }
        notificationManager.notify(XIAOMI_BADGE_NOTIFICATION_ID, notification)
        TLog.i(TAG, "setXiaomiBadge: MIUI6-11 notify done, id=$XIAOMI_BADGE_NOTIFICATION_ID")
    }

    /**
     * Sums f_newMsg over the cached sessions, skipping session types 4 and 2, then adds
     * MessageRepo's total. For example, sessions of types 1, 2 and 3 with 5, 7 and 1 new messages
     * plus a repository total of 2 give 8. If reading the sessions throws, the partial sum
     * gathered so far is kept.
     */
    fun getUnreadChatCount(): Int {
        var total = 0
        try {
            val sessions = SessionMgr.getInstance().cachedAllRoleAndPlatformSession
            for (session in sessions) {
                if (session.f_sessionType != 4 && session.f_sessionType != 2) {
                    total += session.f_newMsg
                }
            }
        } catch (e: Exception) {
        }
        return total + MessageRepo.getTotalCount()
    }

    fun setDesktopBadge(count: Int) {
        // Without an application context the call does nothing.
        val context = AppContextHolder.getContext() ?: return
        val instanceType = SystemUtil.getInstanceType()
        TLog.i(TAG, "setDesktopBadge: count=$count, deviceType=$instanceType")
        // Type 2000 takes the notification path in setXiaomiBadge, 2001 and 2006 use the push
        // SDK's setHuaweiBadgeNum, 2005 uses the broadcast, and every other type uses the push
        // SDK's generic setBadgeNum.
        when (instanceType) {
            2000 -> {
                setXiaomiBadge(context, count)
            }
            2001, 2006 -> {
                TLog.i(TAG, "setDesktopBadge: 华为/荣耀, count=$count")
                XGPushConfig.setHuaweiBadgeNum(context, count)
            }
            2005 -> {
                TLog.i(TAG, "setDesktopBadge: VIVO, count=$count")
                setVivoBadge(context, count)
            }
            else -> {
                TLog.i(TAG, "setDesktopBadge: 其他厂商, count=$count")
                XGPushConfig.setBadgeNum(context, count)
            }
        }
    }
}
