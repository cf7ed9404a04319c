/*
 * Opens the app settings page through the "setting" UI route with no parameters, and returns no
 * result.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 设置页面路由
 * route()：打开应用设置页
 */
public class SettingRouter {

    /**
     * 打开设置页
     */
    public static void openSettings(@NonNull Context context) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("setting")
                .build());
    }
}
