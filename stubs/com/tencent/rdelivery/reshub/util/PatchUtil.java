// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.util.PatchUtil): binary patching is not available in
// this stand-in; a patch always fails, so the upgrade falls back to the full package.
package com.tencent.rdelivery.reshub.util;

import android.util.Log;

public final class PatchUtil {
    private PatchUtil() {
    }

    /** Applies patchPath to srcPath into dstPath; false when not applied. */
    public static boolean a(String srcPath, String dstPath, String patchPath) {
        Log.w("PatchUtil", "binary patch not supported, not applied: " + patchPath);
        return false;
    }
}
