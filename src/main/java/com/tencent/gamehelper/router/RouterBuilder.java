/*
 * Builds the intent that starts the activity registered for a route path, for callers that start
 * it for a result.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.content.Intent;

import com.tencent.bible.router.ui.UiRouter;

public class RouterBuilder {
    private final Context context;
    private String path;

    public RouterBuilder(Context context) {
        this.context = context;
    }

    public RouterBuilder path(String path) {
        this.path = path;
        return this;
    }

    public Intent build() {
        return new Intent(context, UiRouter.findClass(new AppRouteBuilder(context).setPath(path).build()));
    }
}
