// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.core.ReshubEnv): the application context.
package com.tencent.rdelivery.reshub.core;

import android.content.Context;

public final class ReshubEnv {
    private static volatile Context context;

    private ReshubEnv() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context appContext() {
        return context;
    }
}
