/*
 * Screen-geometry helpers: usable screen height with a navigation-bar deduction on certain ROMs,
 * status and navigation bar heights from framework dimension resources, and notch detection.
 * hasNotch first asks the platform display cutout through reflection on API 28+. If that finds
 * nothing, it falls back to vendor-specific probes chosen by brand, board or ROM checks. Its
 * answer is cached in a static field for the whole process, and applyCutoutMode relies on it to
 * let a window draw into the cutout. Reflection failures are swallowed and become null, 0 or
 * false.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.common.log.TLog;
import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NavBarUtils {

    /**
     * Calls a method declared directly on cls, not an inherited one, on invoker, after making it
     * accessible. A null class, a missing method, an access failure or an exception thrown by the
     * target all give null. Callers treat null as "not available".
     */
    private static Object invokeMethod(Class cls, Object invoker, String methodName,
                                       Class[] parameterTypes, Object[] args) {
        if (cls == null) {
            return null;
        }

        Method method = null;
        try {
            method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(invoker, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Resolves a class by name through MATIHookConfig.invokeForName. It returns null when the
     * class is not found, and invokeMethod then turns that into a null result too.
     */
    private static Class loadClassByName(String className) {
        try {
            return MATIHookConfig.invokeForName(className, "com.tencent.gamehelper.utils.ScreenUtil.createClass");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 屏幕真实高度，小米、华为机型按设置扣除导航栏高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // getRealMetrics reports the full physical display height, including system bars, which
        // the branches below may reduce.
        display.getRealMetrics(realDisplayMetrics);
        int displayHeight = realDisplayMetrics.heightPixels;
        // When DeviceRomChecker.isMiui() is true, the bar height is subtracted only if the global
        // setting force_fsg_nav_bar reads 0. An absent setting defaults to -1 and leaves the
        // height alone. For example, a real height of 2400 with a 130 px bar gives 2270.
        if (DeviceRomChecker.isMiui()) {
            //小米手机:手势设计
            boolean isGestureDesign = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", -1) == 0;
            int hasNavBar = getNavBarHeight(context);
            if (isGestureDesign && hasNavBar > 0) {
                displayHeight = displayHeight - hasNavBar;
            }

        } else if (DeviceRomChecker.isHuawei()) {
            //华为手机设计
            boolean isNavigationbarIsMin = Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
            if (isNavigationbarIsMin) {
                int navigationBarHeight = getNavBarHeight(context);
                displayHeight = displayHeight - navigationBarHeight;
            }
        }

        return displayHeight;
    }

    /**
     * Looks up the framework dimen navigation_bar_height and returns its pixel size, or 0 when no
     * such resource id exists. This is the configured size, not proof that a bar is currently
     * showing.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取华为，刘海屏高度
     */
    protected static int getHuaweiNotchHeight(Context context) {
        // Starts as {0, 0}, so any failure to load or call the vendor class yields 0. On success,
        // element 1 of the returned array is the value used.
        int[] result = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            result = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return result[1];
    }

    /**
     * 刘海屏高度
     */
    public static int getTopInsetHeight(Context context) {
        int result = 0;
        // Branches on the lower-cased Build.BRAND. The "vivo" brand, DeviceRomChecker.isOppo() and
        // every unmatched device return 0. MIUI devices report the status bar height instead of a
        // measured notch.
        String manufacturer = Build.BRAND.toLowerCase();
        if (manufacturer.contains("huawei")) {
            result = getHuaweiNotchHeight(context);
        } else if (manufacturer.contains("vivo")) {
            result = 0;
        } else if (DeviceRomChecker.isOppo()) {
            result = 0;
        } else if (DeviceRomChecker.isMiui()) {
            //小米使用状态栏高度
            result = getStatusBarHeight(context);
        }

        return result;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Uses the same framework dimen lookup as getNavBarHeight, returning 0 when
        // status_bar_height is not defined.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads the resources' display metrics, not the real metrics that getScreenHeight uses,
        // and applies no ROM adjustment.
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        return widthPixels;
    }

    /**
     * Reads an integer system property by reflecting android.os.SystemProperties.getInt with a
     * default of 0. Any reflection failure also gives 0, so hasNotchMiui treats a missing property
     * and a failed lookup both as "no notch".
     */
    private static int getSystemPropertyInt(String property) {
        try {
            Class systemProperties = MATIHookConfig.invokeForName("android.os.SystemProperties",
                    "com.tencent.gamehelper.utils.ScreenUtil.getSystemPropterties");
            Method getInt = systemProperties.getDeclaredMethod("getInt", String.class, int.class);
            getInt.setAccessible(true);
            int retValue = (int) getInt.invoke(systemProperties, property, 0);
            return retValue;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 判断华为是否有刘海
     */
    public static boolean hasNotchHuawei(Context context) {
        // ret stays false unless the vendor call succeeds. Because the return sits inside finally,
        // the method returns ret even if a throwable escapes the catch blocks.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            TLog.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            TLog.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            TLog.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 判断OPPO是否有刘海
     */
    public static boolean hasNotchOppo(Context context) {
        // Needs no reflection: the answer is only whether the package manager reports the named
        // system feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");

    }

    /**
     * 判断vivo是否有刘海
     */
    public static boolean hasNotchVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls FtFeature.isFeatureSupport with this flag argument. Any failure leaves the
            // result false and only logs it.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            TLog.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            TLog.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            TLog.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 判断小米是否有刘海
     */
    public static boolean hasNotchMiui(Context context) {
        return getSystemPropertyInt("ro.miui.notch") == 1;
    }

    /**
     * Shared by every caller and context: the first hasNotch result, true or false, is kept for
     * the life of the process.
     */
    private static Boolean notchCache = null;

    /**
     * The first call decides the answer for all later calls. On API 28+ with an Activity whose
     * decor view already has root insets, a non-empty list of cutout bounding rects counts as a
     * notch. A non-Activity context, or insets not yet available, goes straight to the vendor
     * checks. Calling before the window is attached can therefore cache a vendor-based answer.
     */
    public static boolean hasNotch(Context context) {
        if (notchCache != null) {
            return notchCache;
        }
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity != null) {
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    TLog.d("NotchDebug", "**controlView**" + Build.VERSION.SDK_INT);
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        Object displayCutout = invokeMethod(WindowInsets.class, windowInsets, "getDisplayCutout", new Class[0], new Object[0]);
                        if (displayCutout != null) {
                            Object rects = invokeMethod(loadClassByName("android.view.DisplayCutout"), displayCutout, "getBoundingRects", new Class[0], new Object[0]);
                            TLog.d("NotchDebug", "**controlView**" + rects);
                            if (rects != null && rects instanceof List) {
                                List<Rect> rectList = (List<Rect>) rects;
                                if (rectList != null && rectList.size() > 0) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!result) {
            // This fallback matches on the lower-cased Build.BOARD, whereas getTopInsetHeight uses
            // Build.BRAND. A board without these substrings continues to the ROM checks.
            String manufacturer = Build.BOARD.toLowerCase();
            if (manufacturer.contains("huawei")) {
                result = hasNotchHuawei(context);
            } else if (manufacturer.contains("vivo")) {
                result = hasNotchVivo(context);
            } else if (DeviceRomChecker.isOppo()) {
                result = hasNotchOppo(context);
            } else if (DeviceRomChecker.isMiui()) {
                result = hasNotchMiui(context);
            }
        }

        notchCache = result;

        return result;
    }

    /**
     * Only notched devices on API 28+ get LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets
     * window content extend into the cutout along the short edges. The notch check goes through
     * the cached hasNotch.
     */
    public static void applyCutoutMode(Activity activity) {
        if (activity == null) return;
        if (!hasNotch(activity)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }

    public static void applyNavBarStyle(Activity activity) { applyCutoutMode(activity); }
}
