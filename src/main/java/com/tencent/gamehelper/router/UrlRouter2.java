/*
 * Opens a URL by invoking the "tgtutils_openurl" method route, packing the context, URL, title and
 * four flags into method parameters. It returns nothing to the caller.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

/**
 * UrlRouter2
 * - url 路由封装。
 *   内部调用 tgtutils_openurl 这个方法。
 */
public class UrlRouter2 {

    /** 跳转 URL 间接方法。 */
    public static void openUrl(@NonNull Context context, @NonNull String url, @NonNull String title, int type, boolean group, boolean location, boolean input, boolean persistable) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("context", context);
        params.putString("url", url);
        params.putString("title", title);
        // Each value goes under the receiver's key: type as "gameId", group as "isBack", location
        // as "switchRole", input as "needToAddParamForNormal", and persistable as "switchGame".
        params.putInt("gameId", type);
        params.putBoolean("isBack", group);
        params.putBoolean("switchRole", location);
        params.putBoolean("needToAddParamForNormal", input);
        params.putBoolean("switchGame", persistable);
        MethodRouter.routeWithBuilder(
                new AppRouteBuilder(context)
                        .setRoute("tgtutils_openurl")
                        .build(),
                params, null);
    }
}
