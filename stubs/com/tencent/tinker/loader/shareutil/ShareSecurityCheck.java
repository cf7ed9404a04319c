// Stand-in for Tinker (com.tencent.tinker.loader.shareutil.ShareSecurityCheck): the patch signature check; a patch
// whose signature cannot be checked is refused.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.File;

public class ShareSecurityCheck {
    private final Context context;

    public ShareSecurityCheck(Context context) {
        this.context = context;
    }

    /** No signing key is known to the stand-in, so no patch passes. */
    public boolean verifyPatchMetaSignature(File path) {
        return false;
    }
}
