/*
 * Opens the image preview screen. The starting index and display flags go into the route URI,
 * while the image list travels as a Serializable in a Bundle.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.bible.router.RouteUriBuilder;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.ArrayList;

public class ImagePreviewRouter {

    /**
     * Passes false for hideBottomFunctionLayout, so the bottom function layout stays visible.
     */
    public static void openImagePreview(Context ctx, int pos, boolean withoutSaveFunction, ArrayList data) {
        openImagePreviewFull(ctx, pos, withoutSaveFunction, false, data);
    }

    public static void openImagePreviewFull(Context ctx, int pos, boolean withoutSaveFunction, boolean hideBottomFunctionLayout, ArrayList data) {
        RouteUriBuilder builder = new AppRouteBuilder(ctx);
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // When the current game id is 20001 the headpage_ex route is used; with no current game,
        // or any other id, it is headpage.
        if (item != null && item.f_gameId == 20001) {
            builder.setPath("headpage_ex");
        } else {
            builder.setPath("headpage");
        }
        // This router always sends HONOR_IMG as false and IMG_PREVIEW_TYPE as 2.
        Uri uri = builder.putInt("IMG_PREVIEW_INDEX", pos)
                .putBoolean("PREVIEW_WITHOUT_SAVE_FUNCTION", withoutSaveFunction)
                .putBoolean("HIDE_BOTTOM_FUNCTION_LAYOUT", hideBottomFunctionLayout)
                .putBoolean("HONOR_IMG", false)
                .putInt("IMG_PREVIEW_TYPE", 2)
                .build();
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, but its elements must be Serializable too for the Bundle to
        // be parceled.
        bundle.putSerializable("IMG_PREVIEW_DATA", data);

        UiRouter.openWithBundle(ctx, uri, bundle);
    }
}
