/*
 * Optimizes a collection of dex files one at a time and reports overall success only if every file
 * succeeds. When the extension switch is on, each file first gets a worker built by reflection
 * from a configured class name. If that yields nothing, the stock Tinker worker is used instead.
 * The shorter overloads fill in defaults and funnel into the full form.
 */
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.hook.MATIHookConfig;
import com.tencent.tinker.lib.tinker.ExtendTinker;
import com.tencent.tinker.loader.TinkerDexOptimizer;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Collection;

public class ExtendDexOptimizer {
    private static final String TAG = "Tinker.ExtendUpgradePatch";

    /**
     * Optimizes the given dex files into optimizedDir.
     */
    public static boolean optimizeAll(final Context context, final Collection<File> dexes,
                                      final File optimizedDir, final boolean useInterpretMode,
                                      final TinkerDexOptimizer.ResultCallback callback) {
        // Defaults vmSafeMode to false and targetISA to null, then continues through the next
        // overload.
        return optimizeAll(context, dexes, optimizedDir, false, useInterpretMode, null, callback);
    }

    public static boolean optimizeAll(final Context context, final Collection<File> dexes,
                                      final File optimizedDir, final boolean vmSafeMode,
                                      final boolean useInterpretMode, final String targetISA,
                                      final TinkerDexOptimizer.ResultCallback callback) {
        // Defaults cloudDisable to false; that flag reaches only the stock worker, never the
        // custom one.
        return optimizeAll(context, dexes, optimizedDir, vmSafeMode, useInterpretMode, targetISA, false, callback);
    }

    public static boolean optimizeAll(final Context context, final Collection<File> dexes,
                                      final File optimizedDir, final boolean vmSafeMode,
                                      final boolean useInterpretMode, final String targetISA,
                                      final boolean cloudDisable, final TinkerDexOptimizer.ResultCallback callback) {

        // Files are handled in the collection's iteration order; an empty collection returns true
        // without doing any work.
        for (File dex : dexes) {
            TinkerDexOptimizer.OptimizeWorker worker = null;
            if (ExtendTinker.isExtendEnable()) {
                worker = createCustomDexOptimizer(context, dex, optimizedDir, vmSafeMode, useInterpretMode, targetISA, callback);
            }
            // Covers both the extension being off and reflective creation returning null, so every
            // file always gets a worker.
            if (worker == null) {
                worker = new TinkerDexOptimizer.OptimizeWorker(context, dex, optimizedDir, vmSafeMode, useInterpretMode, targetISA, cloudDisable, callback);
            }

            // Stops at the first failing file, so the dexes after it are never optimized.
            if (!worker.run()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the class through MATIHookConfig.invokeForName from the configured name and a
     * call-site string, then calls its public constructor. Any exception is logged and gives null,
     * which sends the caller to the stock worker. This includes a missing class, a missing
     * constructor or a failed cast.
     */
    private static AbsCustomDexOptimizer createCustomDexOptimizer(final Context context, final File dex, final File optimizedDir,
                                                                  final boolean vmSafeMode, final boolean useInterpretMode, final String targetISA,
                                                                  final TinkerDexOptimizer.ResultCallback callback) {
        AbsCustomDexOptimizer customDexOptimizer = null;
        try {
            Class<?> clazz = MATIHookConfig.invokeForName(ExtendTinker.getCustomDexOptimizer(), "com.tencent.tinker.lib.patch.ExtendDexOptimizer.createCustomDexOptimizer");
            // The constructor must take exactly these seven types in this order; cloudDisable is
            // not among them.
            Constructor<?> constructor = clazz.getConstructor(new Class<?>[]{
                    Context.class,
                    File.class,
                    File.class,
                    boolean.class,
                    boolean.class,
                    String.class,
                    TinkerDexOptimizer.ResultCallback.class,
            });
            customDexOptimizer = (AbsCustomDexOptimizer) constructor.newInstance(context, dex, optimizedDir, vmSafeMode, useInterpretMode, targetISA, callback);
        } catch (Exception e) {
            ShareTinkerLog.printErrStackTrace(TAG, e, "create custom dex optimizer fail.");
        }
        return customDexOptimizer;
    }
}
