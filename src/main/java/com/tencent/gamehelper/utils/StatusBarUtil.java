/*
 * Reads status bar and toolbar heights and configures the window's status bar. Heights come from
 * the application context through the common StatusBarUtil. The mode setters all end in
 * setStatusBarMode, which clears translucency, picks light or dark status icons and applies the
 * shared status bar color. A comparison of the resource height with the runtime height decides
 * whether adjustViewsForStatusBar resizes views.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;

/**
 * 状态栏帮助类
 */
public class StatusBarUtil {
    /**
     * Adds a fixed 56dp bar to the runtime status bar height; for example, at 3x density 168px +
     * 72px = 240px.
     */
    public static int getToolbarHeight() {
        int toolbarHeight = DensityUtils.dpToPx(AppContextHolder.getContext(), 56.0F);
        return toolbarHeight + getStatusBarHeight();
    }

    public static int getStatusBarHeight() {
        Context context = AppContextHolder.getContext();
        // Without an application context the status bar height is 0, so getToolbarHeight then
        // returns only the 56dp part.
        if (context == null) {
            return 0;
        }
        return (int) com.tencent.common.util.StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * True only when the dimension resource is nonzero and differs from the runtime height; the
     * same test gates adjustViewsForStatusBar.
     */
    public static boolean hasStatusBarHeightResource(Context context) {
        int statusBarHeightRes = context.getResources().getDimensionPixelSize(DimenIds.status_bar_height);
        int statusBarHeightReflect = getStatusBarHeight();
        return statusBarHeightRes != 0 && statusBarHeightRes != statusBarHeightReflect;
    }

    /**
     * 默认模式状态栏设置
     */
    public static void applyDefaultStatusBarMode(Activity activity) {
        if (activity != null) {
            boolean darkMode = activity.getResources().getBoolean(ModuleConstants.status_bar_dark);
            setStatusBarMode(activity, darkMode);
        }
    }

    /**
     * 副模式主色状态栏设置
     */
    public static void applyAltStatusBarMode(Activity activity) {
        if (activity != null) {
            boolean altDarkMode = activity.getResources().getBoolean(ModuleConstants.status_bar_dark_alt);
            setStatusBarMode(activity, altDarkMode);
        }
    }

    /**
     * 设置状态栏颜色与文字颜色
     *
     * @param dark 状态栏主题 true 白底黑字 false 黑底白字
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }

        TLog.i("StatusBarUtil", "setStatusBarMode" + " activity:" + activity.getClass().getCanonicalName() + ", dark:" + dark);
        Window window = activity.getWindow();

        // Translucent status must be cleared, together with adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS below, for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (!dark) {
            // Both branches lay content out behind the status bar; only the dark branch adds
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons for a light background.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The same color resource is used in either mode; only the icon shade differs.
        window.setStatusBarColor(activity.getResources().getColor(CommonColors.status_bar_color));
        TLog.i("StatusBarUtil", "version >= 6.0, isMIUI = " + false + ", dark=" + dark);
    }

    /**
     * 按机型调整深浅模式后设置状态栏
     *
     * @param activity    Activity
     * @param hasDarkFont 状态栏背景是否白底黑字
     */
    public static void setStatusBarModeAdjusted(Activity activity, boolean hasDarkFont) {
        // Each of the two checks flips the flag. When both isOppo and isMiui are true, the flips
        // cancel and hasDarkFont passes through unchanged; when only one is true, true becomes
        // false.
        boolean realDark;
        if (DeviceRomChecker.isOppo()) {
            realDark = !hasDarkFont;
        } else {
            realDark = hasDarkFont;
        }
        if (DeviceRomChecker.isMiui()) {
            realDark = !realDark;
        }
        setStatusBarMode(activity, realDark);
    }

    /**
     * 适配顶部bar和statusbar的位置
     */
    public static void adjustViewsForStatusBar(Context context, View v, View dropView) {
        int statusHeightRes = context.getResources().getDimensionPixelSize(DimenIds.status_bar_height);
        int statusHeightReflect = getStatusBarHeight();

        int actionBarHeight = (int) (context.getResources().getDimension(DimenIds.action_bar_height));
        // Views are changed only when the resource and runtime heights disagree; otherwise the
        // layouts keep their own sizes.
        if (statusHeightRes != 0 && statusHeightRes != statusHeightReflect) {
            if (v != null && v.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Example: a runtime height of 84px and an action bar of 144px give a 228px bar,
                // and the drop view then gets an 84px top margin.
                layoutParams.height = statusHeightReflect + actionBarHeight;
                LogUtil.d("StatusBarUtil", "actionBarHeight statusHeight:" + statusHeightReflect + ", actionBarHeight:" + actionBarHeight + " , totel" + layoutParams.height);
                v.setLayoutParams(layoutParams);
            }

            if (dropView != null && dropView.getLayoutParams() != null) {
                // dropView must have MarginLayoutParams, or this cast throws.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dropView.getLayoutParams();
                layoutParams.topMargin = statusHeightReflect;
                dropView.setLayoutParams(layoutParams);
            }
        }
    }

    // The names other callers use.
    public static void fitStatusBar(Context context, View v, View dropView) {
        adjustViewsForStatusBar(context, v, dropView);
    }

    public static void applyStatusBarStyle(Activity activity) {
        applyDefaultStatusBarMode(activity);
    }
}
