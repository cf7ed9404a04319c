/*
 * Opens the circle guide page through the "circle_guide" UI route with a title, content text, two
 * button labels and a circle ID.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 圈子引导页路由
 * route()：圈子引导页面
 */
public class CircleGuideRouter {

    /**
     * 打开圈子引导页
     * @param title 标题
     * @param recommendType 内容
     * @param url 否定按钮文字
     * @param extra 肯定按钮文字
     * @param circleId 圈子 ID
     */
    public static void showCircleGuide(@NonNull Context context, @Nullable String title,
                                        @Nullable String recommendType, @Nullable String url,
                                        @Nullable String extra, long circleId) {
        // The argument names differ from the keys: recommendType goes under "CONTENT", extra under
        // "POSITIVE_TEXT" and url under "NEGATIVE_TEXT", as the javadoc describes.
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("circle_guide")
                .putString("TITLE", title)
                .putString("CONTENT", recommendType)
                .putString("POSITIVE_TEXT", extra)
                .putString("NEGATIVE_TEXT", url)
                .putLong("CIRCLE_ID", circleId)
                .build());
    }
}
