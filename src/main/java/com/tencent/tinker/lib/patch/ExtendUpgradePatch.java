/*
 * Upgrade patch variant that hands recovery of custom files to an optional patcher. The patcher is
 * created once, at construction, by reflection from a configured class name. Without one, that
 * recovery step reports success.
 */
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.hook.MATIHookConfig;
import com.tencent.tinker.lib.tinker.ExtendTinker;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.lang.reflect.Constructor;

public class ExtendUpgradePatch extends UpgradePatch {
    private static final String TAG = "Tinker.ExtendUpgradePatch";

    protected final AbsCustomDiffPatcher customDiffPatcher;

    public ExtendUpgradePatch() {
        super();

        // Null here means creation failed; the field is final, so it stays null for this
        // instance's lifetime.
        customDiffPatcher = createCustomDiffPatcher();
    }

    /**
     * Requires a public no-argument constructor; any exception, including a failed cast, is logged
     * and gives null.
     */
    private AbsCustomDiffPatcher createCustomDiffPatcher() {
        try {
            Class<?> clazz = MATIHookConfig.invokeForName(ExtendTinker.getCustomDiffPatcher(), "com.tencent.tinker.lib.patch.ExtendUpgradePatch.createCustomDiffPatcher");
            Constructor<?> constructor = clazz.getConstructor();
            return (AbsCustomDiffPatcher) constructor.newInstance();
        } catch (Exception e) {
            ShareTinkerLog.e(TAG, "create custom diff patcher fail.", e);
        }
        return null;
    }

    @Override
    boolean tryRecoverCustomFiles(Tinker manager, ShareSecurityCheck signatureCheck, Context context, String patchVersionDirectory, File patchFile) {
        // With no patcher, true is returned so this step never fails the patch.
        if (customDiffPatcher != null) {
            return customDiffPatcher.recover(manager, signatureCheck, context, patchVersionDirectory, patchFile);
        } else {
            return true;
        }
    }
}
