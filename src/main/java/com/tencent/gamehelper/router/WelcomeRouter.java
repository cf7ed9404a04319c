/*
 * Opens the welcome page through the "welcome" UI route. It passes the account string under
 * "login_account" and the boolean under "a_utoLogin".
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 欢迎页路由
 * route()：欢迎页
 */
public class WelcomeRouter {

    /**
     * 打开欢迎页
     *
     * @param extra    登录账号
     * @param bookmark 是否自动登录
     */
    public static void openWelcome(@NonNull Context context, @NonNull String extra, boolean bookmark) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("welcome")
                .putBoolean("a_utoLogin", bookmark)
                .putString("login_account", extra)
                .build());
    }
}
