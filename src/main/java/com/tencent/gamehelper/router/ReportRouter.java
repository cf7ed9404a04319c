/*
 * Opens the report page through the "report" UI route. It passes sourceId under "userId", the
 * report type under "type" and the reason under "originKey".
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 举报页面路由
 * route()：打开举报页面，需要举报目标信息
 */
public class ReportRouter {

    /**
     * 打开举报页面
     */
    public static void openReport(@NonNull Context context, @NonNull String sourceId, int reportType, @NonNull String reason) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("report")
                .putString("userId", sourceId)
                .putInt("type", reportType)
                .putString("originKey", reason)
                .build());
    }
}
