// Stand-in for Tinker's extension point (com.tencent.tinker.lib.patch.AbsCustomDiffPatcher): restores a patch's own files.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;

import java.io.File;

public abstract class AbsCustomDiffPatcher {
    public abstract boolean recover(Tinker manager, ShareSecurityCheck signatureCheck, Context context,
                                    String patchVersionDirectory, File patchFile);
}
