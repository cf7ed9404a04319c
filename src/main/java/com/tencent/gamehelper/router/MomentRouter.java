/*
 * Invokes two moment-related method routes with an Activity: one shows the moment posting dialog,
 * and the other jumps to a page through "jumpToActivity". Neither returns a result to the caller.
 */
package com.tencent.gamehelper.router;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * 动态模块路由
 * 通过 MethodRouter 调用
 */
public class MomentRouter {

    /**
     * 显示动态发表弹窗
     */
    public static void showMomentSubDialog(@Nullable Activity activity) {
        // A null activity returns early, so no route is invoked.
        if (activity == null) return;
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("activity", activity);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(activity)
                        .setRoute("jumpShowMomentSubDialog")
                        .build(),
                params, null);
    }

    /**
     * 通过 "jumpToActivity" 方法路由跳转
     */
    public static void jumpToUserActivity(@NonNull Activity activity, long userId,
                                          long groupId, int type, int pageIndex) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("activity", activity);
        params.putLong("userId", userId);
        // The arguments go out under the receiver's keys: groupId as "friendUserId", type as
        // "scene", and pageIndex as "gameId".
        params.putLong("friendUserId", groupId);
        params.putInt("scene", type);
        params.putInt("gameId", pageIndex);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(activity)
                        .setRoute("jumpToActivity")
                        .build(),
                params, null);
    }
}
