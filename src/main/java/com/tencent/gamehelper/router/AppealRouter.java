/*
 * Opens the appeal page through the "appeal" UI route. It sends id as the long "GROUP_ID" and
 * title as the string "circle_id".
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 申诉页面路由
 * route()：申诉页
 */
public class AppealRouter {

    /**
     * 打开申诉页
     * @param id 以 "GROUP_ID" 传递的 ID
     * @param title 以 "circle_id" 传递的值
     */
    public static void openAppeal(@NonNull Context context, long id, @NonNull String title) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("appeal")
                .putLong("GROUP_ID", id)
                .putString("circle_id", title)
                .build());
    }
}
