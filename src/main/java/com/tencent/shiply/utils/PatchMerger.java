/*
 * Gives patching a named entry point. DiffPkgHandler passes the base file, the merged target and
 * the diff, and uses the returned boolean as the merge result.
 */
package com.tencent.shiply.utils;

import com.tencent.rdelivery.reshub.util.PatchUtil;

public final class PatchMerger {

    public static boolean applyPatch(String srcPath, String dstPath, String patchPath) {
        return PatchUtil.a(srcPath, dstPath, patchPath);
    }
}
