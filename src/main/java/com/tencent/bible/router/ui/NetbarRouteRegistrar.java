/*
 * Registers a single netbar route with UiRouter, bound to NetbarActivity, passing null instead of
 * a RouteParams.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.gamehelper.ui.netbar.NetbarActivity;

public final class NetbarRouteRegistrar {

    public static void registerNetbarRoutes(Context context) {
        // netbar
        UiRouter.registerActivity("netbar", NetbarActivity.class, null);

    }
}
