/*
 * Opens the search page through the "search" UI route, passing the entry source and, optionally, a
 * default search hint as route parameters.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 搜索页面路由
 *
 * 涉及的跳转入口：
 *   - openSearch：打开搜索页，指定进入来源 enterFrom
 *   - openSearchWithHint：打开搜索页，指定默认搜索词 hint
 */
public class SearchRouter {

    /** 打开搜索页面，指定进入来源 */
    public static void openSearch(@NonNull Context context, int enterFrom) {
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("search")
                .putInt("intent_enter_from", enterFrom)
                .build());
    }

    /** 打开搜索页面，指定默认搜索词 */
    public static void openSearchWithHint(@NonNull Context context, int enterFrom, @Nullable String hint) {
        // A null hint is replaced with an empty string, so this path always sends
        // "intent_search_hint", while openSearch leaves that key out entirely.
        UiRouter.open(context, new AppRouteBuilder(context)
                .setRoute("search")
                .putInt("intent_enter_from", enterFrom)
                .putString("intent_search_hint", hint != null ? hint : "")
                .build());
    }
}
