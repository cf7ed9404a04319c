/*
 * Posts and cancels system notifications for the SDK. showNotification builds a notification with
 * NotificationCompat, attaches a VIEW intent when an action URI is given, and hands the result to
 * postNotification. On Android O and later, postNotification first makes sure a channel exists for
 * the channel ID and caches it in a shared map, so each ID is registered at most once per process.
 * The notification ID comes from the shared IdGenerator and is returned so callers can cancel the
 * notification later.
 */
package com.tencent.mna.ztsdk.downloadutil

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.tencent.mna.ztsdk.download.R
import mna.com.bihe0832.android.lib.utils.IdGenerator
import mna.com.bihe0832.android.lib.utils.apk.a_2

object NotificationHelper {
    /**
     * Keyed by channel ID and filled only on O and later, because createChannel returns a channel
     * only there.
     */
    private val channels =  HashMap<String, NotificationChannel>()
    private val idGenerator =  IdGenerator(1)

    fun createChannel(context:Context, channelName:CharSequence, channelId:String):NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses default importance with sound, lights and vibration turned off; below O the
            // method returns null because channels do not exist there.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            channel.enableLights(false)
            channel.enableVibration(false)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
            return channel
        }
        return null
    }

    fun showNotification(context:Context, title:String, subTitle:String?, content:String?, action:String?, channelID:String):Int {
        // Returned to the caller as the handle to pass to cancelNotification.
        val noticeID = idGenerator.a()
        val appContext = context.applicationContext
        val builder = NotificationCompat.Builder(appContext, channelID)
        builder?.setContentTitle(title)
        if (!content.isNullOrEmpty()) {
            builder?.setContentText(content)
        }
        if (!subTitle.isNullOrEmpty()) {
            builder?.setSubText(subTitle)
        }
        builder?.setAutoCancel(true)
        builder?.setSmallIcon(R.mipmap.com_tencent_ztsdk_icon)
        builder?.setWhen(System.currentTimeMillis())
        builder?.setDefaults(Notification.DEFAULT_SOUND)
        if (!TextUtils.isEmpty(action)) {
            try {
                val url = Uri.parse(action)
                // Tapping opens whatever handles ACTION_VIEW for the URI; if this throws, the
                // exception is printed and the notification is still posted without a content
                // intent.
                val pIntent = PendingIntent.getActivity(appContext, 0, Intent(Intent.ACTION_VIEW, url), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                builder?.setContentIntent(pIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Runs only when action is null or empty, so the notification then has no content
            // intent.
            a_2.i(appContext, appContext.packageName, a_2.b(appContext))
        }
        builder.build().let { postNotification(appContext, channelID, it, noticeID) }
        return noticeID;
    }

    fun cancelNotification(context: Context, noticeID:Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(noticeID)
    }

    fun postNotification(context: Context, channelID: String, notification: Notification, notifyID: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!channels.contains(channelID)) {
                // The channel's display name is the a_2.b(context) result with the channel ID
                // appended.
                createChannel(context, a_2.b(context) + channelID, channelID)?.let { channels.put(channelID, it) }
            }
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notifyID, notification)
    }
}
