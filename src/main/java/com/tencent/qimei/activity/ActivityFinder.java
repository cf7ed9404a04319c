package com.tencent.qimei.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.tencent.hook.MATIHookConfig;
import com.tencent.qimei.annotation.LookupName;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ActivityFinder {

  @LookupName(name = "k4")
  public static Activity getLauncherActivity(Context context) {
    try {
      String className = null;
      if (context != null) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = MATIHookConfig.invokeGetLaunchIntentForPackage(packageManager, context.getPackageName(), "com.tencent.qimei.o.a.getLauncherActivity");
        ComponentName componentName;
        if (launchIntent != null && (componentName = launchIntent.getComponent()) != null) {
          className = componentName.getClassName();
        }
      }
      if (className == null) {
        return null;
      }
      SparseArray<WeakReference<Activity>> activities = ActivityRecorder.activities;
      if (activities == null) {
        return null;
      } else {
        for (int i = 0; i < activities.size(); i++) {
          int key = activities.keyAt(i);
          Reference<Activity> reference = activities.get(key);
          if (reference != null && reference.get() != null) {
            Activity activity = reference.get();
            if (activity.getClass().getName().equals(className)) {
              return activity;
            }
          }
        }
        return null;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
