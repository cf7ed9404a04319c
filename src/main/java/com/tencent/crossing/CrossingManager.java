/*
 * Runs one-time startup of the crossing native layer and keeps the process-wide state it leaves:
 * application context, logger and request provider. Both init overloads follow the same order:
 * load the native library, set up the logger, call nativeInit, then start LightingManager. They
 * differ only in using the default or a supplied provider.
 */
package com.tencent.crossing;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tencent.crossing.lighting.LightingManager;
import com.tencent.crossing.log.Logger;

public class CrossingManager {
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Set once the native library has loaded, so every later init call returns true without
     * redoing any work, while a call whose load failed or threw leaves the next one to try again.
     */
    private static Boolean hasInit = false;
    private static final ILogger logger = new Logger();
    private static CrossingProvider mProvider;


    @MainThread
    public static boolean init(@NonNull Context context, CrossingInitConfig config) {
        if (hasInit) {
            return true;
        }
        // Only the application context is kept statically, but logger.init below still gets the
        // caller's context.
        mContext = context.getApplicationContext();
        mProvider = new DefaultProvider();

        // config must not be null because its getters are called, and a null loader selects
        // DefaultSoLoader.
        CrossingSoLoader loader = config.getLoader() != null ? config.getLoader() : new DefaultSoLoader();
        // Returns before the logger or native setup if loading reports failure, because nativeInit
        // needs the library loaded.
        if (!loader.loadLibrary()) {
            return false;
        }
        hasInit = true;

        logger.init(context, config.getLogConfig());

        boolean result = nativeInit(mContext, config);

        // Runs whatever nativeInit returned, and never changes the returned result.
        LightingManager.INSTANCE.init();

        return result;
    }

    @MainThread
    public static boolean init(@NonNull Context context, @NonNull CrossingProvider provider,
                               CrossingInitConfig config) {
        if (hasInit) {
            return true;
        }
        mContext = context.getApplicationContext();
        mProvider = provider;

        CrossingSoLoader loader = config.getLoader() != null ? config.getLoader() : new DefaultSoLoader();
        if (!loader.loadLibrary()) {
            return false;
        }
        hasInit = true;

        logger.init(context, config.getLogConfig());

        boolean result = nativeInit(mContext, config);

        LightingManager.INSTANCE.init();

        return result;
    }


    public static Context getContext() {
        return mContext;
    }

    public static ILogger getLogger() {
        return logger;
    }

    public static CrossingProvider getProvider() {
        return mProvider;
    }

    public static void setProvider(CrossingProvider provider) {
        mProvider = provider;
    }

    public static native boolean nativeInit(Context context, CrossingInitConfig config);

    private static class DefaultSoLoader implements CrossingSoLoader {
        @Override
        public boolean loadLibrary() {
            // System.loadLibrary throws UnsatisfiedLinkError on failure instead of returning, so
            // reaching here means success.
            System.loadLibrary("crossing");
            return true;
        }
    }
}
