/*
 * Reaches the information module through its method routes ("getInfoTitle", "infoReport",
 * "updateInfoScrollWebViewListHeight"), so callers need no direct dependency on it.
 */
package com.tencent.gamehelper.biz.moment.dep;

import android.view.View;

import com.tencent.bible.router.RouteUtils;
import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.router.AppRouteBuilder;

/**
 * 资讯路由
 */
public class InfoRouter {

    /** 资讯标题，没有缓存时为空串 */
    public static String getInfoTitle(long infoId) {
        // Returns an empty string whenever the route result is not a String, a null result
        // included, so callers never get null back.
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putLong("infoId", infoId);
        Object title = route("getInfoTitle", params);
        return title instanceof String ? (String) title : "";
    }

    /** 资讯事件上报 */
    public static void reportInfoEvent(String eventName, long infoId, String targetId) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putString("eventName", eventName);
        params.putLong("infoId", infoId);
        params.putString("targetId", targetId);
        // The route's return value is discarded, so the caller is never told whether the event was
        // handled.
        route("infoReport", params);
    }

    /** 详情页 WebView 在列表里时固定其高度，处理了返回 true */
    public static boolean updateScrollWebViewHeight(View view, int listViewHeightSpec) {
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("view", view);
        params.putInt("listViewHeightSpec", listViewHeightSpec);
        // Route and key names here are plain strings, so the compiler never checks them against
        // the receiving module; a misspelling surfaces only when the call runs.
        return RouteUtils.toBoolean(route("updateInfoScrollWebViewListHeight", params));
    }

    /**
     * Builds a fresh AppRouteBuilder on every call from the context held by AppContextHolder, and
     * passes null as the third argument of routeWithBuilder.
     */
    private static Object route(String route, MethodParamsBuilder params) {
        return MethodRouter.routeWithBuilder(
                new AppRouteBuilder(AppContextHolder.getContext())
                        .setRoute(route)
                        .build(),
                params, null);
    }
}
