/*
 * A route being put together; build() gives the URI that names the route and carries its
 * parameters.
 */
package com.tencent.bible.router;

import android.net.Uri;

public abstract class RouteRequest {

    public abstract Uri build();
}
