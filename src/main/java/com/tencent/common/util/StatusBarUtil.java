/*
 * Gets the status bar height in pixels and caches it in a static field. It tries the android dimen
 * resource first and then, if that gives 0, the system's internal R class by reflection.
 */
package com.tencent.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.hook.MATIHookConfig;

public class StatusBarUtil {
  private static float statusBarHeight;
  
  public static float getStatusBarHeight(Context context) {
    // Any value of 0.1 or below counts as not cached, so a device that reports 0 is queried again
    // on every call.
    if (statusBarHeight <= 0.1F)
      statusBarHeight = readStatusBarHeight(context); 
    return statusBarHeight;
  }
  
  private static int readStatusBarHeight(Context context) {
    Resources resources = context.getResources();
    if (resources == null)
      return 0; 
    int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
    int height;
    if (resId > 0) {
      height = resources.getDimensionPixelSize(resId);
    } else {
      height = 0;
    } 
    if (height == 0) {
      // fall back to reading the system R class by reflection
      try {
        Class<?> clazz = MATIHookConfig.invokeForName("com.android.internal.R$dimen", "com.tencent.common.util.StatusBarUtils.getStatusBarHeightByReflectionSysR");
        Object dimens = clazz.newInstance();
        Object idValue = clazz.getField("status_bar_height").get(dimens);
        if (idValue == null)
          return 0; 
        // The reflected field holds a resource id, which is resolved through the same Resources.
        return resources.getDimensionPixelSize(Integer.parseInt(idValue.toString()));
      } catch (Exception exception) {
        exception.printStackTrace();
        // On a reflection failure the earlier lookup result is returned, which on this path is
        // always 0.
        return height;
      } 
    } 
    return height;
  }
}
