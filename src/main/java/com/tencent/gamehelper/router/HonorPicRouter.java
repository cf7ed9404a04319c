/*
 * Opens the honorPic picker for sharing, passing the request code and the maximum picture count,
 * with an Activity as the context.
 */
package com.tencent.gamehelper.router;

import android.app.Activity;

import com.tencent.bible.router.ui.UiRouter;

public class HonorPicRouter {
    public static void openHonorPic(Activity ctx, int reqCode, int maxCount){
        UiRouter.open(ctx, new AppRouteBuilder(ctx).setPath("honorPic")
                .putInt("reqCode",reqCode).putInt("maxCount",maxCount)
                .putString("actionFor", "share")
                .build());
    }

    public static void openPicker(Activity ctx, int reqCode, int maxCount) { openHonorPic(ctx, reqCode, maxCount); }
}
