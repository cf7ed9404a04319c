// Stand-in for Tinker (com.tencent.tinker.loader.TinkerDexOptimizer): the dex optimizer; the stand-in checks that the
// dex is there and reports it as its own optimized file (no dex2oat runs here).
package com.tencent.tinker.loader;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class TinkerDexOptimizer {
    public interface ResultCallback {
        void onStart(File dexFile, File optimizedDir);

        void onSuccess(File dexFile, File optimizedDir, File optimizedFile);

        void onFailed(File dexFile, File optimizedDir, Throwable thr);
    }

    public static class OptimizeWorker {
        protected final Context context;
        protected final File dexFile;
        protected final File optimizedDir;
        protected final boolean vmSafeMode;
        protected final boolean useInterpretMode;
        protected final String targetISA;
        protected final boolean cloudDisable;
        protected final ResultCallback callback;

        public OptimizeWorker(Context context, File dexFile, File optimizedDir, boolean vmSafeMode, boolean useInterpretMode,
                              String targetISA, boolean cloudDisable, ResultCallback callback) {
            this.context = context;
            this.dexFile = dexFile;
            this.optimizedDir = optimizedDir;
            this.vmSafeMode = vmSafeMode;
            this.useInterpretMode = useInterpretMode;
            this.targetISA = targetISA;
            this.cloudDisable = cloudDisable;
            this.callback = callback;
        }

        /**
         * The mode flags and targetISA are stored but never read here; Tinker's worker passes them
         * to the dex2oat run.
         */
        public boolean run() {
            if (callback != null) {
                callback.onStart(dexFile, optimizedDir);
            }
            if (dexFile == null || !dexFile.isFile()) {
                if (callback != null) {
                    callback.onFailed(dexFile, optimizedDir, new FileNotFoundException("dex file " + dexFile + " is not exist!"));
                }
                return false;
            }
            if (callback != null) {
                callback.onSuccess(dexFile, optimizedDir, dexFile);
            }
            return true;
        }
    }
}
