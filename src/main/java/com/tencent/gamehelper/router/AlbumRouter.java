/*
 * Opens the album detail page through the "albumDetail" route, passing its values as Bundle extras
 * rather than as route parameters.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 图集页面路由
 * route()：图集详情页
 */
public class AlbumRouter {

    /**
     * 打开图集详情
     * @param picUrl 以 "feedId" 传递的 ID
     * @param commentAmount 以 "index" 传递的下标
     */
    public static void openAlbumDetail(@NonNull Context context, long picUrl, int commentAmount) {
        // picUrl is stored as the long "feedId" and commentAmount as the int "index".
        Bundle extras = new Bundle();
        extras.putLong("feedId", picUrl);
        extras.putInt("index", commentAmount);
        UiRouter.openWithExtras(context, new AppRouteBuilder(context)
                .setRoute("albumDetail")
                .build(), extras);
    }
}
