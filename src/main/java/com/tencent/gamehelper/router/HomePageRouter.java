/*
 * Opens a user's home page and a role's attribute page by invoking method routes rather than UI
 * routes. The three home page overloads all end in startHomePageActivity, which fills missing
 * values with roleId 0, an empty toTab and gameId 0. The role page builds its own parameter set.
 * Both send the Context itself to the receiving method, and neither returns a result to the
 * caller.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * 主页页面跳转入口统一管理类
 *
 * 包含以下跳转接口：
 *   - 用户主页
 *   - 角色详情页
 */
public class HomePageRouter {

    // ==================== 用户主页 ====================

    public static void startHomePage(@NonNull Context context, long userId) {
        // A null intent is passed, so the receiver gets no source intent.
        startHomePageWithIntent(context, null, userId);
    }

    public static void startHomePageWithRole(@NonNull Context context, long userId,
                                              long roleId, @Nullable String toTab) {
        // gameId is fixed to 0 here even when a role is given.
        startHomePageActivity(context, null, userId, roleId, toTab, 0);
    }

    public static void startHomePageWithIntent(@NonNull Context context, @Nullable Intent intent, long userId) {
        // roleId 0 and an empty toTab stand for "no role" and "no tab" on this path.
        startHomePageActivity(context, intent, userId, 0L, "", 0);
    }

    public static void startHomePageActivity(@NonNull Context context, @Nullable Intent srcIntent,
                                               long userId, long roleId, @Nullable String toTab, int gameId) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("context", context);
        params.putObject("intent", srcIntent);
        params.putLong("homePageUserId", userId);
        params.putLong("roleId", roleId);
        params.putString("toTab", toTab);
        params.putInt("gameId", gameId);
        AppRouteBuilder builder = new AppRouteBuilder(context).setRoute("startHomePageActivity");
        // The route's return value is ignored, so success or failure is not reported back.
        MethodRouter.routeWithBuilder(builder.build(), params, null);
    }

    // ==================== 角色详情页 ====================

    public static void startRoleAttrActivity(@NonNull Context context, long friendRoleId,
                                              long toUserId, @NonNull String roleName,
                                              @NonNull String roleIcon, @NonNull String originalRoleId) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("context", context);
        params.putLong("friendRoleId", friendRoleId);
        // These keys ("TO_USER_ID", "newOriginalRoleId" and the rest) must match what the
        // startRoleAttrActivity method reads.
        params.putLong("TO_USER_ID", toUserId);
        params.putString("roleName", roleName);
        params.putString("roleIcon", roleIcon);
        params.putString("newOriginalRoleId", originalRoleId);
        AppRouteBuilder builder = new AppRouteBuilder(context).setRoute("startRoleAttrActivity");
        MethodRouter.routeWithBuilder(builder.build(), params, null);
    }

    public static void open(Context context, long userId) { startHomePage(context, userId); }
}
