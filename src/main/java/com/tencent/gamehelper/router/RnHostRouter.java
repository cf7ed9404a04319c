/*
 * Opens the rnhost route, passing the main component name, the module uri and the serialized
 * parameter string as string query values.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.ui.UiRouter;

public class RnHostRouter {

    public static void openRnHost(Context ctx, String mainComponentName, String moduleUri, String serialized){
        UiRouter.open(ctx,new AppRouteBuilder(ctx).setPath("rnhost")
                .putString("mainComponent", mainComponentName)
                .putString("moduleUri", moduleUri)
                .putString("param", serialized)
                .build());
    }
}
