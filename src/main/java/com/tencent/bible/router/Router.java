/*
 * Starts routing for the app: registers every page route with UiRouter and every method route with
 * MethodRouter, once.
 */
package com.tencent.bible.router;

import android.content.Context;

import com.tencent.bible.router.method.AppMethodsKt;
import com.tencent.bible.router.method.BindTelMethodsKt;
import com.tencent.bible.router.method.ChatMethodsKt;
import com.tencent.bible.router.method.FlutterMethodsKt;
import com.tencent.bible.router.method.InformationMethodsKt;
import com.tencent.bible.router.method.MomentMethodsKt;
import com.tencent.bible.router.method.SpareMethodsKt;
import com.tencent.bible.router.method.StubMethodsKt;
import com.tencent.bible.router.method.UserMethodsKt;
import com.tencent.bible.router.ui.AccountRouteRegistrar;
import com.tencent.bible.router.ui.ChatRouteRegistrar;
import com.tencent.bible.router.ui.FlutterRouteRegistrar;
import com.tencent.bible.router.ui.InformationRouteRegistrar;
import com.tencent.bible.router.ui.MomentRouteRegistrar;
import com.tencent.bible.router.ui.NetbarRouteRegistrar;
import com.tencent.bible.router.ui.PlaceholderRouteRegistrar;
import com.tencent.bible.router.ui.StubRouteRegistrar;
import com.tencent.bible.router.ui.UiRouteRegistry;

/**
 * Only static init; it cannot be instantiated.
 */
public final class Router {
    /**
     * Read and written only inside the synchronized init, under the class lock.
     */
    private static boolean initialized;

    private Router() {
    }

    /**
     * The first call registers everything, and later calls return at once, even with another
     * context. A second caller waits until the first has finished.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // UiRouter.register keeps the last route put under a name, so the order of these calls
        // decides which class keeps a name registered twice.
        UiRouteRegistry.registerRoutes(context);
        AccountRouteRegistrar.registerAccountRoutes(context);
        ChatRouteRegistrar.registerChatRoutes(context);
        FlutterRouteRegistrar.registerFlutterRoutes(context);
        InformationRouteRegistrar.registerInformationRoutes(context);
        MomentRouteRegistrar.registerMomentRoutes(context);
        NetbarRouteRegistrar.registerNetbarRoutes(context);
        PlaceholderRouteRegistrar.registerPlaceholderRoutes(context);
        StubRouteRegistrar.registerStubRoutes(context);

        // Method routes are registered after all page routes, with the same context.
        AppMethodsKt.register(context);
        BindTelMethodsKt.register(context);
        ChatMethodsKt.register(context);
        FlutterMethodsKt.register(context);
        InformationMethodsKt.register(context);
        MomentMethodsKt.register(context);
        SpareMethodsKt.register(context);
        StubMethodsKt.register(context);
        UserMethodsKt.register(context);
    }
}
