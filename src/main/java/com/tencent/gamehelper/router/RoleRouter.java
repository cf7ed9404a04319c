/*
 * Checks whether a role is bound for a game, and launches the role page. Both work through method
 * routes that receive the ID under "gameId" together with the Context.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * 角色方法
 */
public class RoleRouter {

    public static boolean isBindRole(int channelId, @NonNull Context context) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putInt("gameId", channelId);
        params.putObject("context", context);
        // The route's return is cast to Boolean, and a null return is treated as false, so callers
        // only ever see true or false.
        Boolean acRet = (Boolean) MethodRouter.routeWithBuilder(
                new AppRouteBuilder(context)
                        .setRoute("isBindRole")
                        .build(),
                params, null);
        return acRet != null ? acRet : false;
    }

    public static void launchRoleActivity(@NonNull Context context, int rankId) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        // rankId is sent under the "gameId" key.
        params.putInt("gameId", rankId);
        params.putObject("context", context);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(context)
                        .setRoute("launchRoleActivity")
                        .build(),
                params, null);
    }
}
