/*
 * Module hook that initialises the router with the Application when the module is created.
 */
package com.tencent.gamehelper.router;

import android.app.Application;

import com.tencent.bible.aml.Module;
import com.tencent.bible.router.Router;

/**
 * 路由模块初始化
 */
public class RouterInitializer extends Module {
    @Override
    public void onCreate(Application app) {
        // The superclass onCreate runs before Router.init.
        super.onCreate(app);
        Router.init(app);
    }
}
