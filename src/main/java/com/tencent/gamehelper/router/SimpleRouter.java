/*
 * Opens the in-app route for a path, using the app scheme that AppRouteBuilder supplies.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.ui.UiRouter;

public class SimpleRouter {
    public static void openUrl(Context ctx, String url) {
        UiRouter.open(ctx, new AppRouteBuilder(ctx).setPath(url).build());
    }
}
