// Stand-in for Tinker's extension point (com.tencent.tinker.lib.patch.AbsCustomDexOptimizer): a dex optimizer a
// patch can name.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.loader.TinkerDexOptimizer;

import java.io.File;

public abstract class AbsCustomDexOptimizer extends TinkerDexOptimizer.OptimizeWorker {
    public AbsCustomDexOptimizer(Context context, File dexFile, File optimizedDir, boolean vmSafeMode, boolean useInterpretMode,
                                 String targetISA, TinkerDexOptimizer.ResultCallback callback) {
        super(context, dexFile, optimizedDir, vmSafeMode, useInterpretMode, targetISA, false, callback);
    }
}
