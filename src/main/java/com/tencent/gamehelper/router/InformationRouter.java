/*
 * Opens the information detail page over the "infodetail" UI route in two ways. One opens a
 * specific info item with its comment and title details; the other opens by game, passing only the
 * game ID and a home page function parameter. Both use the same route, so the detail page can only
 * tell them apart by which keys are present.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 资讯页面路由
 * route()：资讯详情页
 */
public class InformationRouter {

    /**
     * 打开资讯详情页
     *
     * @param context         上下文
     * @param infoId          资讯 ID（iInfoId）
     * @param detailType      详情类型
     * @param commentTargetId 评论目标 ID
     * @param commentAmount   评论数量
     * @param detailTitle     详情标题
     * @param eventId         事件 ID
     * @param modId           模块 ID
     */
    public static void openInfoDetail(@NonNull Context context, long infoId, long detailType,
                                       @Nullable String commentTargetId, int commentAmount,
                                       @Nullable String detailTitle, @Nullable String eventId,
                                       int modId) {
        // Nullable strings are passed through unchanged, and the info ID travels under "iInfoId"
        // alongside the information_* keys.
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("infodetail")
                .putLong("information_detail_type", detailType)
                .putString("information_comment_target_id", commentTargetId)
                .putInt("information_comment_amount", commentAmount)
                .putString("information_detail_title", detailTitle)
                .putLong("iInfoId", infoId)
                .putString("eventId", eventId)
                .putInt("modId", modId)
                .build());
    }

    /**
     * 按游戏打开资讯详情页
     *
     * @param context               上下文
     * @param homePageFunctionParam 主页面功能参数
     * @param gameId                游戏 ID
     */
    public static void openInfoDetailByGame(@NonNull Context context, @Nullable String homePageFunctionParam,
                                             int gameId) {
        // No info ID is set on this path. The page gets "game_ID" and "KEY_HOMEPAGEFUNCTION_PARAM"
        // instead, and the latter may be null.
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("infodetail")
                .putInt("game_ID", gameId)
                .putString("KEY_HOMEPAGEFUNCTION_PARAM", homePageFunctionParam)
                .build());
    }
}
