/*
 * Opens the image preview screen through the app router. It builds a page URI whose query
 * parameters carry the preview options and passes the image list separately in a Bundle.
 * openPreview and openPreviewFromJson both funnel into openPreviewWithOptions, and the JSON path
 * first converts array entries into ImgUri objects.
 */
package com.tencent.gamehelper.moment.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.bible.router.RouteBuilder;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePreviewRouter {

    public static void openPreview(Context context, int position, boolean noSave, ArrayList<ImgUri> imgs){
        openPreviewWithOptions(context, position, noSave, false, imgs);
    }

    /**
     * The target page depends on the current game: a game id of 20001 selects "headpage_ex", while
     * any other id, or no current game, selects "headpage".
     */
    public static void openPreviewWithOptions(Context context, int position, boolean noSave, boolean hideBottomLayout, ArrayList<ImgUri> imgs){
        RouteBuilder appRouteBuilder = new AppRouteBuilder(context);
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameInfo != null && gameInfo.f_gameId == 20001) {
            appRouteBuilder.page("headpage_ex");
        } else {
            appRouteBuilder.page("headpage");
        }
        Uri uri = appRouteBuilder
                .putInt("IMG_PREVIEW_INDEX", position)
                .putBoolean("PREVIEW_WITHOUT_SAVE_FUNCTION", noSave)
                .putBoolean("HIDE_BOTTOM_FUNCTION_LAYOUT", hideBottomLayout)
                .putBoolean("HONOR_IMG", false)
                .putInt("IMG_PREVIEW_TYPE", 2)
                .build();
        // The image list travels in the Bundle as a Serializable. The URI carries only scalar
        // options, with HONOR_IMG fixed to false and the preview type fixed to 2.
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMG_PREVIEW_DATA", imgs);

        UiRouter.open(context, uri, bundle);
    }

    public static void openPreviewFromJson(Context context, int position, boolean noSave , JSONArray array){
        ArrayList<ImgUri> imgs = new ArrayList<>();
        // Entries that are not objects are skipped, but each kept image still takes its array
        // index as its id, so ids can have gaps, for example "0" and "2". Missing keys fall back
        // to the optString and optLong defaults, an empty string and 0.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                String base = jsonObject.optString("base");
                long size = jsonObject.optLong("baseSize");
                String original = jsonObject.optString("original");
                imgs.add(new ImgUri(String.valueOf(i), original, base, size));
            }
        }
        openPreview(context, position, noSave, imgs);
    }
}
