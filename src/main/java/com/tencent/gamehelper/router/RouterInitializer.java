/*
 * Module hook that initialises the router with the Application when the module is created, and installs the
 * route interceptor (RouterInterceptManager) that sends chosen routes to their replacement pages.
 */
package com.tencent.gamehelper.router;

import android.app.Application;

import com.tencent.bible.aml.Module;
import com.tencent.bible.router.Router;
import com.tencent.gamehelper.RouterInterceptManager;

/**
 * 路由模块初始化
 */
public class RouterInitializer extends Module {
    @Override
    public void onCreate(Application app) {
        // The superclass onCreate runs before Router.init.
        super.onCreate(app);
        Router.init(app);
        RouterInterceptManager.INSTANCE.register(app);
    }
}
