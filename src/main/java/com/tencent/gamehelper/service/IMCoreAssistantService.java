/*
 * The companion service that the IM service's foreground set-up names (AppFeatureBridge hands its
 * class to ServiceNotificationHelper.configureForeground); it offers no binding of its own.
 */
package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IMCoreAssistantService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
