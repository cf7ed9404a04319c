/*
 * Module that starts second at app start (ModuleManager): registers the page routes of every
 * module, so that UiRouter can open them by name.
 */
package com.tencent.gamehelper;

import android.app.Application;

import com.tencent.bible.aml.Module;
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
 * Runs once per module start through onCreate; all of its work is the route registration below,
 * each call given the Application as its only argument.
 */
public class ModuleBaseLauncher extends Module {
    @Override
    public void onCreate(Application application) {
        // The base Module setup runs first, then the shared UiRouteRegistry, then the eight
        // per-feature registrars in the order written.
        super.onCreate(application);
        UiRouteRegistry.registerRoutes(application);
        AccountRouteRegistrar.registerAccountRoutes(application);
        ChatRouteRegistrar.registerChatRoutes(application);
        FlutterRouteRegistrar.registerFlutterRoutes(application);
        InformationRouteRegistrar.registerInformationRoutes(application);
        MomentRouteRegistrar.registerMomentRoutes(application);
        NetbarRouteRegistrar.registerNetbarRoutes(application);
        PlaceholderRouteRegistrar.registerPlaceholderRoutes(application);
        // Adding a feature's routes means adding one more registrar call in this method; a route
        // whose registrar is not called here is not registered by this class.
        StubRouteRegistrar.registerStubRoutes(application);
    }
}
