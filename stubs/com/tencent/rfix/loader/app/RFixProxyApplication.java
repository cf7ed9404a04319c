// Stand-in for RFix's loader (com.tencent.rfix.loader.app.RFixProxyApplication): creates the real application class,
// gives it this application's base context, puts it in this one's place in the process and forwards the
// lifecycle calls to it (no patch is loaded first). Activities that still name this one as their application
// report their lifecycle to the callbacks that either registered.
package com.tencent.rfix.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class RFixProxyApplication extends Application {
    private final String applicationClassName;
    private final String loaderClassName;
    private Application delegate;

    public RFixProxyApplication(String applicationClassName, String loaderClassName) {
        this.applicationClassName = applicationClassName;
        this.loaderClassName = loaderClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            delegate = (Application) Class.forName(applicationClassName, true, getClassLoader()).getConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(delegate, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + applicationClassName, e);
        }
        replaceApplication(base);
        shareActivityCallbacks();
    }

    /** One list of activity lifecycle callbacks for both, as one application has once the real one took over. */
    private void shareActivityCallbacks() {
        try {
            Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            callbacks.setAccessible(true);
            callbacks.set(delegate, callbacks.get(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot hand the activity callbacks to " + applicationClassName, e);
        }
    }

    /** Puts the real application where the framework keeps this one (best effort). */
    private void replaceApplication(Context base) {
        try {
            Field packageInfoField = base.getClass().getDeclaredField("mPackageInfo");
            packageInfoField.setAccessible(true);
            Object loadedApk = packageInfoField.get(base);
            if (loadedApk != null) {
                setField(loadedApk, "mApplication", delegate);
            }
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            if (activityThread != null) {
                if (getField(activityThread, "mInitialApplication") == this) {
                    setField(activityThread, "mInitialApplication", delegate);
                }
                Object all = getField(activityThread, "mAllApplications");
                if (all instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> apps = (List<Object>) all;
                    int index = apps.indexOf(this);
                    if (index >= 0) {
                        apps.set(index, delegate);
                    }
                }
            }
        } catch (Throwable ignored) {
            // the real application still runs through the forwarded calls
        }
    }

    private static Object getField(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public Application getDelegate() {
        return delegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (delegate != null) {
            delegate.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (delegate != null) {
            delegate.onTrimMemory(level);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (delegate != null) {
            delegate.onTerminate();
        }
    }
}
