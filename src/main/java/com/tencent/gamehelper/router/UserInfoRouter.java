/*
 * Asks the "updateUserInfo" method route to update a user's info, sending only the user ID under
 * "TO_USER_ID".
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * 用户信息路由
 * 通过 "updateUserInfo" 方法路由更新用户信息
 */
public class UserInfoRouter {

    /** 更新用户信息 */
    public static void updateUserInfo(@NonNull Context context, long userId) {
        // No context is put in the parameters; the context is used only to build the route.
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putLong("TO_USER_ID", userId);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(context)
                        .setRoute("updateUserInfo")
                        .build(),
                params, null);
    }
}
