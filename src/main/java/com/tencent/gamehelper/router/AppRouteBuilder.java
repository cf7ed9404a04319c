/*
 * Route URI builder preset with the app's own scheme, read from the ModuleStrings.scheme resource,
 * so every router here shares that scheme.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.RouteUriBuilder;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;

public class AppRouteBuilder extends RouteUriBuilder {
    public AppRouteBuilder(Context context) {
        super(context.getResources().getString(ModuleStrings.scheme));
    }

    /** Keeps the builder's own type, for callers that hold it as an AppRouteBuilder. */
    @Override
    public AppRouteBuilder setRoute(String route) {
        super.setRoute(route);
        return this;
    }
}
