/*
 * On module creation, starts the speed recharge widget refresh observer with the application, but
 * only when an application is passed.
 */
package com.tencent.gamehelper.speed.widget;

import android.app.Application;

import com.tencent.bible.aml.Module;

public final class SpeedWidgetInitializer extends Module {
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        if (application != null) {
            SpeedRechargeWidgetRefreshObserver.INSTANCE.startObserving(application);
        }
    }
}
