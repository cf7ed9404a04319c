// Stand-in for the MNA ZTSDK download kit's shaded helper library: DownloadNotifyManager, the download notifications (i: id for a URL, e: cancel, f: the action its buttons broadcast, k: post).
package mna.com.bihe0832.android.lib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DownloadNotifyManager {
    private static final String CHANNEL_ID = "ztsdk_download";

    private DownloadNotifyManager() {
    }

    public static int i(String url) {
        return (url == null ? 0 : url.hashCode()) & 0x7fffffff;
    }

    public static void e(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public static String f(Context context) {
        return context.getPackageName() + ".ztsdk.DOWNLOAD_NOTIFY";
    }

    /** type: 1 resumed, 2 paused, 3 downloading, 4 finished. */
    public static void k(Context context, String url, String title, String icon, long finished, long total, long speed,
            int percent, int type, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = i(url);
        boolean done = type == 4;
        builder.setContentTitle(title)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true)
                .setOngoing(!done && type != 2)
                .setContentText(done ? "100%" : percent + "%")
                .setProgress(100, Math.max(0, Math.min(100, percent)), false);
        String action = done ? "install" : type == 2 ? "resume" : "pause";
        builder.setContentIntent(button(context, id, url, action, 0));
        builder.setDeleteIntent(button(context, id, url, "delete", 1));
        manager.notify(id, builder.build());
    }

    private static PendingIntent button(Context context, int id, String url, String action, int slot) {
        Intent intent = new Intent(f(context)).setPackage(context.getPackageName())
                .putExtra("notificationId", id).putExtra("action", action).putExtra("downloadURL", url);
        return PendingIntent.getBroadcast(context, id * 4 + slot, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
