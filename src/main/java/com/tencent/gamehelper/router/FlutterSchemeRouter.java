package com.tencent.gamehelper.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.flutter.FlutterRenderModeResolver;

import java.io.Serializable;
import java.util.Map;

/**
 * FlutterSchemeRouter
 * - 基于 Router 框架封装打开 Flutter 页面。
 */
public class FlutterSchemeRouter {

    /**
     * 创建 FlutterFragment，通过 MethodRouter 调用 "create_flutter_fragment"。
     *
     * @param activity      当前 Activity
     * @param routeFullPath Flutter 路由全路径（含 ?params）
     * @return 创建好的 Fragment，失败返回 null
     */
    @Nullable
    public static Fragment createFlutterFragment(@NonNull FragmentActivity activity, @NonNull String routeFullPath) {
        // Defaults for a plain fragment are no navigation params, render mode 0, engine mode 0 and
        // no platform view; the next overload then adds status bar mode 0.
        return createFlutterFragmentWithMode(activity, routeFullPath, null, 0, 0, false);
    }

    /**
     * 创建 FlutterFragment，支持 renderMode / engineMode / hasPlatformView 参数。
     *
     * @param activity        当前 Activity
     * @param routeFullPath   Flutter 路由全路径（含 ?params）
     * @param navParams       导航参数（可选）
     * @param renderMode      渲染模式
     * @param engineMode      引擎模式
     * @param hasPlatformView 是否包含 PlatformView
     * @return 创建好的 Fragment，失败返回 null
     */
    @Nullable
    public static Fragment createFlutterFragmentWithMode(@NonNull FragmentActivity activity,
                                                         @NonNull String routeFullPath,
                                                         @Nullable Map navParams,
                                                         int renderMode,
                                                         int engineMode,
                                                         boolean hasPlatformView) {
        // Status bar mode 0 is passed, so callers of the shorter overloads get the full version's
        // default status bar style.
        return createFlutterFragmentFull(activity, routeFullPath, navParams, renderMode, engineMode, hasPlatformView, 0);
    }

    /**
     * 创建 FlutterFragment，完整参数版本，支持 statusBarMode 状态栏样式。
     *
     * @param activity        当前 Activity
     * @param routeFullPath   Flutter 路由全路径（含 ?params）
     * @param navParams       导航参数（可选）
     * @param renderMode      渲染模式
     * @param engineMode      引擎模式
     * @param hasPlatformView 是否包含 PlatformView
     * @param statusBarMode   状态栏样式
     * @return 创建好的 Fragment，失败返回 null
     */
    @Nullable
    public static Fragment createFlutterFragmentFull(@NonNull FragmentActivity activity,
                                                         @NonNull String routeFullPath,
                                                         @Nullable Map navParams,
                                                         int renderMode,
                                                         int engineMode,
                                                         boolean hasPlatformView,
                                                         int statusBarMode) {
        // 根据路由解析实际使用的 renderMode
        renderMode = FlutterRenderModeResolver.resolve(renderMode, routeFullPath);

        // The receiving method reads its arguments by key, so these names must stay in step with
        // it; the status bar value goes under "stateBarMode".
        MethodParamsBuilder params = new MethodParamsBuilder();
        params.putObject("activity", activity);
        params.putString("route", routeFullPath);
        params.putObject("params", navParams);
        params.putInt("renderMode", renderMode);
        params.putInt("engineMode", engineMode);
        params.putBoolean("hasPlatformView", hasPlatformView);
        params.putInt("stateBarMode", statusBarMode);

        try {
            // The route is built from the activity and invoked with the parameters above; the
            // returned object is expected to be the Fragment.
            Object result = MethodRouter.routeWithBuilder(
                    new AppRouteBuilder(activity).setRoute("create_flutter_fragment").build(), params, null);
            // A null result means no Fragment was produced; it is logged with the route and null
            // is returned, so callers must handle null.
            if (result == null) {
                Log.e("FlutterScheme", "createFlutterFragment MethodRouters.invoke returned null for route:" + routeFullPath);
                return null;
            }
            // If the route returns a non-Fragment object, the ClassCastException raised here is
            // caught below, so this still ends in null rather than a throw.
            return (Fragment) result;
        } catch (Exception e) {
            // Any exception from routing or the cast is logged and swallowed, so this method does
            // not throw on routing failure and returns null instead.
            Log.e("FlutterScheme", "createFlutterFragment invoke exception for route:" + routeFullPath, e);
            return null;
        }
    }

    /**
     * 以默认参数打开 Flutter 页面。
     *
     * @param context     Android 上下文
     * @param routeWithQuery Flutter 路由（含可选 ? 参数）
     */
    public static void openFlutterPage(@NonNull Context context, @NonNull String routeWithQuery) {
        // The simple open uses render mode 1 before resolution, hasPlatformView true, engine mode
        // 0 and status bar 0. These differ from createFlutterFragment's defaults of render mode 0
        // and hasPlatformView false.
        openFlutterPageWithStatus(context, routeWithQuery, null, 1, true, 0, 0);
    }

    /**
     * 以默认参数打开 Flutter 页面（指定状态栏样式）。
     *
     * @param context       Android 上下文
     * @param routeWithQuery Flutter 路由（含可选 ? 参数）
     * @param statusBarMode 状态栏样式
     */
    public static void openFlutterPageWithStatusBar(@NonNull Context context,
                                                     @NonNull String routeWithQuery,
                                                     int statusBarMode) {
        // Uses the same defaults as openFlutterPage but with the caller's status bar style.
        openFlutterPageWithStatus(context, routeWithQuery, null, 1, true, 0, statusBarMode);
    }

    /**
     * 以指定 params 打开 Flutter 页面。
     *
     * @param context        Android 上下文
     * @param routeWithQuery Flutter 路由
     * @param navParams      Flutter 页面导航参数
     */
    public static void openFlutterPageWithParams(@NonNull Context context,
                                                  @NonNull String routeWithQuery,
                                                  @Nullable Map navParams) {
        // Uses the same defaults as openFlutterPage, adding only the navigation map.
        openFlutterPageWithStatus(context, routeWithQuery, navParams, 1, true, 0, 0);
    }

    /**
     * 以指定 params 和 renderMode 打开 Flutter 页面（无状态栏参数版本）。
     *
     * @param context          Android 上下文
     * @param routeWithQuery   Flutter 路由
     * @param navParams        Flutter 页面导航参数
     * @param renderMode       渲染模式
     * @param hasPlatformView  是否包含 PlatformView
     * @param engineMode       引擎模式
     */
    public static void openFlutterPageWithMode(@NonNull Context context,
                                                @NonNull String routeWithQuery,
                                                @Nullable Map navParams,
                                                int renderMode,
                                                boolean hasPlatformView,
                                                int engineMode) {
        // The argument order here is renderMode, hasPlatformView, engineMode, unlike
        // createFlutterFragmentWithMode, where engineMode comes before hasPlatformView.
        openFlutterPageWithStatus(context, routeWithQuery, navParams, renderMode, hasPlatformView, engineMode, 0);
    }

    /**
     * 以完整参数打开 Flutter 页面。
     */
    public static void openFlutterPageWithStatus(@NonNull Context context,
                                                  @NonNull String routeWithQuery,
                                                  @Nullable Map navParams,
                                                  int renderMode,
                                                  boolean hasPlatformView,
                                                  int engineMode,
                                                  int statusBarMode) {
        // forResult is false and requestCode is 0, so the page opens through the plain openUrl
        // branch.
        openFlutterPageFull(context, routeWithQuery, navParams, renderMode, hasPlatformView, engineMode, statusBarMode, false, 0);
    }

    /**
     * 以完整参数打开 Flutter 页面（支持 requestCode）。
     */
    public static void openFlutterPageFull(@NonNull Context context,
                                            @NonNull String routeWithQuery,
                                            @Nullable Map navParams,
                                            int defaultRenderMode,
                                            boolean hasPlatformView,
                                            int engineMode,
                                            int statusBarMode,
                                            boolean forResult,
                                            int requestCode) {
        // 根据路由解析实际使用的 renderMode
        int renderMode = FlutterRenderModeResolver.resolve(defaultRenderMode, routeWithQuery);
        // The detailed parameter log is written only when EnvironmentManager.isSwitchable() is
        // true. Both the resolved and the original render mode are logged, to show what resolution
        // changed.
        if (EnvironmentManager.isSwitchable()) {
            Log.d("FlutterScheme", "openFlutterPage route:" + routeWithQuery
                    + ", param:" + navParams
                    + ", renderMode:" + renderMode
                    + ", defaultRenderMode:" + defaultRenderMode
                    + ", hasPlatformView:" + hasPlatformView
                    + ", engineMode:" + engineMode
                    + ", statusBarMode:" + statusBarMode);
        }
        // 导航参数放入 Bundle 随页面一起传递
        Bundle paramsBundle = null;
        // With null navParams the bundle stays null and no extras are sent. Otherwise the map is
        // cast to Serializable, and a Map implementation that is not Serializable throws
        // ClassCastException here, before any navigation.
        if (navParams != null) {
            paramsBundle = new Bundle();
            paramsBundle.putSerializable("params", (Serializable) navParams);
        }
        // Both branches build the same URL. Uri.encode escapes the route so its own ? and & don't
        // split the outer query; for example "a/b?x=1" becomes "a%2Fb%3Fx%3D1". Booleans are
        // appended as "true" or "false".
        if (forResult) {
            // 带 requestCode 启动
            UiRouter.openUrlForResult(context, null,
                    "helper://flutter_host?route=" + Uri.encode(routeWithQuery)
                            + "&renderMode=" + renderMode
                            + "&hasPlatformView=" + hasPlatformView
                            + "&engineMode=" + engineMode
                            + "&statusBarStyle=" + statusBarMode,
                    paramsBundle, requestCode);
        } else {
            // This is the branch without a requestCode, so the page is not started for a result.
            UiRouter.open(context,
                    "helper://flutter_host?route=" + Uri.encode(routeWithQuery)
                            + "&renderMode=" + renderMode
                            + "&hasPlatformView=" + hasPlatformView
                            + "&engineMode=" + engineMode
                            + "&statusBarStyle=" + statusBarMode,
                    paramsBundle);
        }
    }

    // The names other callers use.
    public static Fragment createFragment(FragmentActivity activity, String routeFullPath, Map navParams, int renderMode, int engineMode, boolean hasPlatformView) {
        return createFlutterFragmentWithMode(activity, routeFullPath, navParams, renderMode, engineMode, hasPlatformView);
    }

    public static void open(Context context, String routeWithQuery, int renderMode) {
        openFlutterPageWithMode(context, routeWithQuery, null, renderMode, false, 0);
    }
}
