/*
 * Declares a route callback contract: an intercept check on a RouteRequest, start, end and error
 * hooks, and two lookups mapping a Uri to a class.
 */
package com.tencent.bible.router.ui;

import android.content.Context;
import android.net.Uri;

public interface RouteHandler {

    boolean shouldIntercept(Context context, RouteRequest request);

    void onRouteStart(Context context, RouteRequest request);

    void onRouteEnd(Context context, RouteRequest request);

    void onRouteError(Context context, RouteRequest request, Throwable throwable);

    Class resolveActivityClass(Uri uri);

    Class resolveFragmentClass(Uri uri);


}
