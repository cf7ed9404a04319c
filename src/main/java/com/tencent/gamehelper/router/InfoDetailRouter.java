/*
 * Opens the infodetail screen for one information item, passing its id as the iInfoId long.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.ui.UiRouter;

public class InfoDetailRouter {

    public static void openInfoDetail(Context ctx, long infoId) {
        UiRouter.open(ctx, new AppRouteBuilder(ctx).setPath("infodetail")
                .putLong("iInfoId", infoId)
                .build());
    }

}
