package com.tencent.qimei.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.qimei.activity.ActivityRecorder;
import com.tencent.qimei.codez.jni.X;
import com.tencent.qimei.report.QimeiConfig;
import com.tencent.qimei.heartbeat.BeatReporter;
import com.tencent.qimei.log.Logger2;
import com.tencent.qimei.process.ProcessChecker;
import com.tencent.qimei.report.beat.BeatType;
import com.tencent.qimei.task.TaskExecutor;
import com.tencent.qimei.uin.U;

public class SdkInitializer implements SdkApi {

  public boolean initialized = false;
  public final Object lock = new Object();
  public final ActivityRecorder lifecycleCallbacks = new ActivityRecorder();
  public Context context = null;
  public String appKey;

  public SdkInitializer() {}

  @Override
  public boolean reportAudit() {
    synchronized (lock) {
      if (!initialized) {
        Log.e("", "uninitialized!");
        return false;
      }
      if (null == context) {
        Log.e("", "context is null!");
        return false;
      }
      if (ProcessChecker.isMainProcess()) {
        TaskExecutor.getInstance().execute(() -> {
          int resultCode = X.a(appKey, Build.VERSION.SDK_INT);
          Logger2.log("AUDIT", "audit report result is %d", new Object[] {resultCode});
          if (resultCode == 0) {
            BeatReporter.report(appKey, BeatType.AUDIT, "");
          } else {
            BeatReporter.report(appKey, BeatType.AUDIT, String.valueOf(resultCode));
          }

          Context appContext = context;
          if (appContext == null) {
            return;
          }
          Application app = (Application) appContext;
          app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        });
        return true;
      } else {
        Log.e("", "service process!");
        return false;
      }
    }
  }

  @Override
  public boolean init(String appKey, Context context) {
    synchronized (this.lock) {
      if (initialized) {
        return true;
      }
      QimeiConfig.getInstance().appKey = appKey;

      if (null == context) {
        Log.e("", "context is null!");
        return false;
      }
      if (context instanceof Application) {
        this.context = context;
      } else {
        this.context = context.getApplicationContext();
      }

      if (ProcessChecker.isMainProcess()) {

        X.a = U.a;

        if (this.context instanceof Application) {
          Application app = (Application) this.context;
          app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        this.appKey = appKey;
        this.initialized = X.a(appKey, context, null, 0);
        return this.initialized;
      } else {
        Log.e("", "service process!");
      }
    }
    return false;
  }
}
