/*
 * Registers two Flutter host activities with UiRouter, each using RouteParams that declare the
 * same two boolean keys and two int keys.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.bible.router.RouteParams;
import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity;
import com.tencent.gamehelper.flutter.TransparentFlutterFragmentHostActivity;

public final class FlutterRouteRegistrar {

    public static void registerFlutterRoutes(Context context) {
        // flutter_host
        RouteParams paramsflutter_host = new RouteParams();
        paramsflutter_host.setBooleanKeys(new String[]{"hasPlatformView", "transparent"});
        paramsflutter_host.setIntKeys(new String[]{"engineMode", "statusBarStyle"});
        UiRouter.registerActivity("flutter_host", FlutterFragmentHostActivity.class, paramsflutter_host);

        // transparent_flutter_host
        RouteParams paramstransparent_flutter_host = new RouteParams();
        // The transparent host gets its own RouteParams rather than reusing paramsflutter_host, so
        // the two key lists can change independently even though they now match.
        paramstransparent_flutter_host.setBooleanKeys(new String[]{"hasPlatformView", "transparent"});
        paramstransparent_flutter_host.setIntKeys(new String[]{"engineMode", "statusBarStyle"});
        UiRouter.registerActivity("transparent_flutter_host", TransparentFlutterFragmentHostActivity.class, paramstransparent_flutter_host);

    }
}
