/*
 * Opens the remark page for a user by invoking the "startRemarkActivity" method route with the
 * context and two long values.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * 备注页面路由
 * route()：打开该用户的备注设置页面
 */
public class RemarkRouter {

    /**
     * 跳转备注页面
     * @param targetUserId 目标用户 ID
     */
    public static void startRemark(@NonNull Context context, long targetUserId) {
        // The second value defaults to 0.
        startRemarkWithTitle(context, targetUserId, 0L);
    }

    /**
     * 跳转备注页面（带标题）
     * @param targetUserId 目标用户 ID
     * @param taskId 以 "title" 传递的值
     */
    public static void startRemarkWithTitle(@NonNull Context context, long targetUserId, long taskId) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("context", context);
        // The receiving method takes targetUserId from the "bitmap" key and taskId from the
        // "title" key, so these key names must stay as they are.
        params.putLong("bitmap", targetUserId);
        params.putLong("title", taskId);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(context)
                        .setRoute("startRemarkActivity")
                        .build(),
                params, null);
    }
}
