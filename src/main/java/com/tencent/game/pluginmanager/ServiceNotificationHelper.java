/*
 * Returns a newly constructed Notification with default field values, after reading the
 * application context from AppContextHolder.
 */
package com.tencent.game.pluginmanager;

import android.app.Notification;
import android.app.Service;

import com.tencent.gamehelper.global.AppContextHolder;

public class ServiceNotificationHelper {

    public static void configureForeground(int notificationId, Service service, Class cls) {
        return;
    }

    public static Notification createNotification() {
        AppContextHolder.getContext();
        return new Notification();
    }
}
