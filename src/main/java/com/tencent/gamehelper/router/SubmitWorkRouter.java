/*
 * Opens the submit work page through the "submit_work" UI route. It passes the work type and the
 * name of the page it was opened from.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 投稿页面路由
 * route()：打开投稿页
 */
public class SubmitWorkRouter {

    /**
     * 打开投稿页（来源为首页）
     * @param workId 投稿类型 ID
     */
    public static void openSubmitWork(@NonNull Context context, int workId) {
        // The source page defaults to "homePage".
        openSubmitWorkFrom(context, workId, "homePage");
    }

    /**
     * 打开投稿页（指定来源）
     * @param context 上下文
     * @param workId 投稿类型 ID
     * @param fromPage 来源页面名称
     */
    public static void openSubmitWorkFrom(@NonNull Context context, int workId, @Nullable String fromPage) {
        // fromPage may be null and is passed through as given under "fromPage".
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("submit_work")
                .putInt("submit_work_type", workId)
                .putString("fromPage", fromPage)
                .build());
    }
}
