package com.tencent.qimei.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.qimei.codez.jni.X;

import java.lang.ref.WeakReference;

@TargetApi(14)
public class ActivityRecorder implements Application.ActivityLifecycleCallbacks {

  public boolean initialized = false;

  public static final SparseArray<WeakReference<Activity>> activities = new SparseArray<>();
  /**
   * 记录生命周期回调次数
   */
  public static int activityCount = 0;

  public final void recordActivity(Activity activity) {
    if (!initialized) {
      X.a();
      this.initialized = true;
    }

    if (++activityCount < 30
        && activity != null
        && activities != null
        && activities.get(activity.hashCode()) == null) {
      activities.put(activity.hashCode(), new WeakReference<>(activity));
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    recordActivity(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    recordActivity(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    recordActivity(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    recordActivity(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    recordActivity(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    recordActivity(activity);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    recordActivity(activity);
  }
}
