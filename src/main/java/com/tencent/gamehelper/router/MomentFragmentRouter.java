/*
 * Creates three moment list fragments through UiRouter.createFragment, each from its own route and
 * a Bundle of arguments, and returns them for the caller to attach. The circle moment and follow
 * circle friend fragments use the same three keys (tagId, tagType, momentincometype) and differ
 * only in route. The league fragment uses three league keys, all holding longs.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 动态 Fragment 路由
 * 创建圈子动态 Fragment
 * 创建关注圈子好友 Fragment
 * 创建联赛动态 Fragment
 */
public class MomentFragmentRouter {

    /**
     * 创建圈子动态 Fragment
     * @param circleId 标签 ID（tagId）
     * @param userId 标签类型（tagType）
     * @param momentId 动态来源类型（momentincometype）
     */
    public static Fragment createCircleMomentFragment(@NonNull Context context, long circleId, int userId, int momentId) {
        // circleId goes under "tagId", userId under "tagType", and momentId under
        // "momentincometype".
        Bundle params = new Bundle();
        params.putLong("tagId", circleId);
        params.putInt("tagType", userId);
        params.putInt("momentincometype", momentId);
        // The fragment comes straight from UiRouter and is returned without a null check.
        return UiRouter.createFragment(new AppRouteBuilder(context)
                .setRoute("circleMomentFragment")
                .build(), params);
    }

    /**
     * 创建关注圈子好友 Fragment
     * @param targetUserId 标签 ID（tagId）
     * @param userId 标签类型（tagType）
     * @param barId 动态来源类型（momentincometype）
     */
    public static Fragment createFollowCircleFragment(@NonNull Context context, long targetUserId, int userId, int barId) {
        // Uses the same keys as the circle moment fragment: targetUserId as "tagId", userId as
        // "tagType", and barId as "momentincometype".
        Bundle params = new Bundle();
        params.putLong("tagId", targetUserId);
        params.putInt("tagType", userId);
        params.putInt("momentincometype", barId);
        return UiRouter.createFragment(new AppRouteBuilder(context)
                .setRoute("followcirclefriendFragment")
                .build(), params);
    }

    /**
     * 创建联赛动态 Fragment
     * @param taskId 赛事 ID（LEAGUE_EID）
     * @param groupId 战队 ID（LEAGUE_TEAM_ID）
     * @param roleId 开始时间（LEAGUE_START_TIME）
     */
    public static Fragment createLeagueMomentFragment(@NonNull Context context, long taskId, long groupId, long roleId) {
        Bundle params = new Bundle();
        // taskId is sent as "LEAGUE_EID", groupId as "LEAGUE_TEAM_ID", and roleId as
        // "LEAGUE_START_TIME".
        params.putLong("LEAGUE_EID", taskId);
        params.putLong("LEAGUE_TEAM_ID", groupId);
        params.putLong("LEAGUE_START_TIME", roleId);
        return UiRouter.createFragment(new AppRouteBuilder(context)
                .setRoute("leagueMomentFragment")
                .build(), params);
    }
}
