// Stand-in for Tinker (com.tencent.tinker.lib.patch.UpgradePatch): applies a patch file; the signature check runs
// first and refuses every patch here, so nothing is installed.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

public class UpgradePatch {
    private static final String TAG = "Tinker.UpgradePatch";

    /**
     * Tinker's version then checks versions and extracts dex, library and resource diffs; this
     * stub stops after the signature and custom-file steps.
     */
    public boolean tryPatch(Context context, String tempPatchPath) {
        File patchFile = new File(tempPatchPath);
        if (!patchFile.isFile()) {
            ShareTinkerLog.e(TAG, "UpgradePatch tryPatch:patch file is not found, just return");
            return false;
        }
        ShareSecurityCheck signatureCheck = new ShareSecurityCheck(context);
        if (!signatureCheck.verifyPatchMetaSignature(patchFile)) {
            ShareTinkerLog.e(TAG, "UpgradePatch tryPatch:onPatchPackageCheckFail");
            return false;
        }
        File dir = new File(context.getFilesDir(), "tinker");
        return tryRecoverCustomFiles(Tinker.with(context), signatureCheck, context, dir.getAbsolutePath(), patchFile);
    }

    boolean tryRecoverCustomFiles(Tinker manager, ShareSecurityCheck signatureCheck, Context context, String patchVersionDirectory, File patchFile) {
        return true;
    }
}
