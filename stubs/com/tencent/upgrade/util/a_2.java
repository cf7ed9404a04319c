// Stand-in for Shiply upgrade (com.tencent.upgrade.util): opens the system installer for an apk.
package com.tencent.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class a_2 {
    private a_2() {
    }

    /** Starts installing the apk; false when it can't be started. */
    public static boolean a(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).isFile()) {
            return false;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sharelog", new File(apkPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            LogUtil2.e("ApkInstall", "install failed: " + e);
            return false;
        }
    }
}
