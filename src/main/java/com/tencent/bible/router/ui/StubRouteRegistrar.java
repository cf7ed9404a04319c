/*
 * Provides a registration method whose body registers no routes.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

public final class StubRouteRegistrar {

    public static void registerStubRoutes(Context context) {
    }
}
