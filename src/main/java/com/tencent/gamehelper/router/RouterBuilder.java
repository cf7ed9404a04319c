/*
 * Builds the route uri of a route path, for callers that open it for a result.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.net.Uri;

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

    public Uri build() {
        return new AppRouteBuilder(context).setPath(path).build();
    }
}
