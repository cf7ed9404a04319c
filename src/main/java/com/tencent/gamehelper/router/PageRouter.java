/*
 * A static facade that forwards Fragment creation, Intent building and route naming to one shared
 * RouteTarget delegate, and URL opening to UrlRouter. setDelegate must be called before
 * createFragment, createIntent, getRouteName, getRouteClass or isRouteFragment, because those use
 * the delegate without a null check. Only getDefaultRouteName has a fallback when it is unset.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.bible.router.ui.UiRouter;

import java.util.Map;

/**
 * 路由入口。
 * - 支持 Intent 获取与 Fragment 构建，委托给 RouteTarget 的实现类。
 * - URL 打开委托给 UrlRouter。
 */
public class PageRouter {

    /**
     * The delegate is shared by every caller in the process; a later setDelegate call replaces it
     * for all of them.
     */
    private static RouteTarget delegate;

    /** 创建 Fragment。 */
    @NonNull
    public static Fragment createFragment(@NonNull Context context, Map map) {
        return delegate.createFragment(context, map);
    }

    /** 获取路由 Intent。 */
    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        return delegate.buildIntent(context);
    }

    /** 获取当前路由名称。 */
    @NonNull
    public static String getRouteName() {
        return delegate.getTitle();
    }

    /** 获取当前路由 Class。 */
    @Nullable
    public static Class getRouteClass(@NonNull Context context) {
        // Uses the delegate's title as a route name and asks UiRouter for the class registered to
        // that route.
        return UiRouter.getTargetClass(new AppRouteBuilder(context).setRoute(getRouteName()).build());
    }

    @NonNull
    public static String getDefaultRouteName() {
        // With no delegate the default is "webview"; otherwise the delegate's path, not its title,
        // is returned.
        if (PageRouter.delegate == null) {
            return "webview";
        }
        return PageRouter.delegate.getPath();
    }

    /** 判断 Fragment 是否属于路由 Fragment 类型。 */
    public static boolean isRouteFragment(Context context, Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        Class cls = PageRouter.getRouteClass(context);
        if (cls == null) {
            return false;
        }
        // A null fragment or an unresolved route class gives false. isAssignableFrom makes
        // subclasses of the route class count as route fragments too.
        return cls.isAssignableFrom(fragment.getClass());
    }

    /**
     * 打开 URL（委托 UrlRouter）。
     */
    public static void openUrl(@NonNull Context context, @NonNull String url) {
        UrlRouter.openUrl(context, url);
    }

    /**
     * 带 extra 参数打开 URL（委托 UrlRouter）。
     */
    public static void openUrlWithBundle(@NonNull Context context, @NonNull String url, @Nullable Bundle bundle) {
        UrlRouter.openUrlWithBundle(context, url, bundle);
    }

    /**
     * 带 requestCode 打开 URL（委托 UrlRouter）。
     */
    public static void openUrlForResult(@NonNull Context context, @NonNull String url, @Nullable Bundle bundle, int requestCode) {
        UrlRouter.openUrlWithRequestCode(context, url, bundle, requestCode);
    }

    /**
     * 设置路由实现
     */
    public static void setDelegate(RouteTarget delegate) {
        PageRouter.delegate = delegate;
    }
}
