/*
 * Creates and opens a group live video chat by invoking the "chat_createLiveVideoChat" method
 * route with the context, the source intent, three IDs and an info string.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * 聊天页面路由
 * route()：创建并打开群聊直播视频
 */
public class LiveVideoChatRouter {

    /**
     * 创建并打开群聊直播视频
     */
    public static void startLiveVideoChat(@NonNull Context context, @NonNull Intent source, long gameId, long battleId, long groupId, @NonNull String info) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("context", context);
        params.putObject("intent", source);
        // Each argument is sent under the key the receiver reads: gameId as "groupId", battleId as
        // "groupId2", groupId as "roleId", and info as "groupOnlineNum".
        params.putLong("groupId", gameId);
        params.putLong("groupId2", battleId);
        params.putLong("roleId", groupId);
        params.putString("groupOnlineNum", info);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(context)
                        .setRoute("chat_createLiveVideoChat")
                        .build(),
                params, null);
    }
}
