/*
 * Implements every RouteHandler callback as a no-op, so a subclass overrides only the ones it
 * needs.
 */
package com.tencent.bible.router.ui;

import android.content.Context;
import android.net.Uri;

/**
 * Describe: 路由监听的默认实现
 */
public class RouteListenerAdapter implements RouteHandler{
    @Override
    public void onRouteError(Context context, RouteRequest request, Throwable e) {

    }

    @Override
    public boolean shouldIntercept(Context context, RouteRequest request) {
        // Never asks to intercept; a subclass overrides this to return true.
        return false;
    }

    @Override
    public Class resolveActivityClass(Uri uri) {
        // Returns null for every uri, as resolveFragmentClass does.
        return null;
    }

    @Override
    public void onRouteStart(Context context, RouteRequest request) {

    }

    @Override
    public void onRouteEnd(Context context, RouteRequest request) {

    }

    @Override
    public Class resolveFragmentClass(Uri uri) {
        return null;
    }
}
