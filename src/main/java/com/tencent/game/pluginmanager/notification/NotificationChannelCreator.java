/*
 * Registers the app's notification channels on Android 8.0 and later: a general channel whose id
 * comes from AppConfig, and, when the boolean resource ResColors.colorK is true, a second channel
 * for activity notifications.
 */
package com.tencent.game.pluginmanager.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.utils.ResourceAccess;

public class NotificationChannelCreator {
    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is read from AppConfig at call time, so a missing entry yields null
            // and createChannel then skips this channel without error.
            createChannel(context, "其他通知", "应用上的各类通知", AppConfig.getString("pushNotifyChannelID"), NotificationManager.IMPORTANCE_DEFAULT);
            if (ResourceAccess.getBooleanOr(context, ResColors.colorK, false)) {
                createChannel(context, "活动通知", "应用各项活动相关通知", "game_activity_channel_id", NotificationManager.IMPORTANCE_DEFAULT);
            }
        }
    }

    private static void createChannel(Context context, CharSequence charSequence, String description, String channelId, int importance) {
        // A null id means nothing is created, because NotificationChannel requires an id.
        if (channelId != null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, charSequence, importance);
            notificationChannel.setDescription(description);
            // Re-registering an existing id is accepted by NotificationManager, so calling this on
            // every start is harmless.
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }
}
