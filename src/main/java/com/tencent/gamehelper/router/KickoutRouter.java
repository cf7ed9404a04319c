/*
 * Opens the kickout screen with a punishment reason, either for a group or with circle detail
 * fields.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.ui.UiRouter;

public class KickoutRouter {

    public static void openKickout(Context ctx, String punishReason, long groupId) {
        UiRouter.open(ctx, new AppRouteBuilder(ctx).setPath("kickout")
                .putLong("GROUP_ID", groupId)
                .putString("punish_reason", punishReason)
                .build());
    }

    /**
     * Uses the same kickout route as openKickout but sends no GROUP_ID; it adds the detail reason,
     * circle id and kick-out type instead.
     */
    public static void openKickoutDetail(Context ctx, String punishReason, String punishDetailReason, String circleDetailId, String kickOutType) {
        UiRouter.open(ctx, new AppRouteBuilder(ctx).setPath("kickout")
                .putString("punish_detail_reason", punishDetailReason)
                .putString("circle_id", circleDetailId)
                .putString("kick_out_type", kickOutType)
                .putString("punish_reason", punishReason)
                .build());
    }
}
