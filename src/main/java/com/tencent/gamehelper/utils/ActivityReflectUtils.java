/*
 * Uses reflection on framework internals to clear an activity's fixed orientation and to tell
 * whether its window theme is translucent or floating. Both methods catch every exception, print
 * it and report false, so callers get false whenever the hidden members cannot be reached.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityReflectUtils {
    /*反射解锁屏幕方向*/
    public static boolean unlockOrientation(Activity activity) {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            // Writes into the ActivityInfo object held by this activity instance, so the
            // orientation change applies to that activity directly.
            ActivityInfo info = (ActivityInfo) activityInfoField.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*判断Activity是否为透明或浮动窗口*/
    public static boolean isTranslucentOrFloating(Activity activity) {
        boolean result = false;
        try {
            // Subclasses of TranslucentBaseActivity count as translucent without any reflection.
            if (activity instanceof TranslucentBaseActivity) {
                return true;
            }
            // Reads the Window styleable array from a static field of the class returned by
            // MATIHookConfig.invokeForName. That array is then resolved against the activity's
            // theme and passed to the hidden static ActivityInfo.isTranslucentOrFloating.
            int[] styleable = (int[])MATIHookConfig.invokeForName(
                    "com.android.internal.R$styleable",
                    "com.tencent.gamehelper.utils.FixTranslucentCrashUtil.isTranslucentOrFloating")
                    .getField("Window").get(null);
            TypedArray average = activity.obtainStyledAttributes(styleable);
            try {
                Method isTranslucentOrFloating = ActivityInfo.class
                        .getMethod("isTranslucentOrFloating", TypedArray.class);
                isTranslucentOrFloating.setAccessible(true);
                result = (Boolean)isTranslucentOrFloating.invoke(null, average);
                isTranslucentOrFloating.setAccessible(false);

                return result;
            } finally {
                average.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
