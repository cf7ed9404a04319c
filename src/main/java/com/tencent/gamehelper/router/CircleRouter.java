/*
 * Opens the circle detail page and the recommended circles page. The circle overloads all end in
 * openCircleFull, filling in barId 0, gameId 0, null content and fromCreate false, and send
 * everything as route parameters. The recommended page passes its source as a Bundle extra
 * instead.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 圈子页面路由
 * route()：圈子详情页
 * route()：推荐圈子页
 */
public class CircleRouter {

    // ==================== 圈子详情页 ====================

    public static void openCircle(@NonNull Context context, long circleId) {
        openCircleWithBar(context, circleId, 0L);
    }

    public static void openCircleWithBar(@NonNull Context context, long circleId, long barId) {
        // This overload keeps gameId at 0, while openCircleWithGame passes the caller's gameId.
        openCircleFull(context, circleId, barId, 0, null, false);
    }

    public static void openCircleWithGame(@NonNull Context context, long circleId, long barId, int gameId) {
        openCircleFull(context, circleId, barId, gameId, null, false);
    }

    public static void openCircleFull(@NonNull Context context, long circleId, long barId, int gameId,
                                        @Nullable String circleContent, boolean fromCreate) {
        // fromCreate is sent under "is_from_team_code", and circleContent may be null.
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("circle")
                .putLong("circle_id", circleId)
                .putLong("BAR_ID", barId)
                .putString("circle_content", circleContent)
                .putBoolean("is_from_team_code", fromCreate)
                .putInt("game_ID", gameId)
                .build());
    }

    // ==================== 推荐圈子页 ====================

    public static void openRecCircle(@NonNull Context context) {
        // The source type defaults to 0.
        openRecCircleWithSource(context, 0);
    }

    public static void openRecCircleWithSource(@NonNull Context context, int type) {
        // The source travels as an extra under "rec_circle_source", not as a route parameter.
        Bundle extras = new Bundle();
        extras.putInt("rec_circle_source", type);
        UiRouter.openWithExtras(context, new AppRouteBuilder(context)
                .setRoute("rec_circle")
                .build(), extras);
    }

    public static void openCircleList(Context context, int type) { openRecCircleWithSource(context, type); }
}
