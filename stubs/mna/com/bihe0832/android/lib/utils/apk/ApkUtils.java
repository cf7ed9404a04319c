// Stand-in for the MNA ZTSDK download kit's shaded helper library: ApkUtils (this app's version, another app's package info).
package mna.com.bihe0832.android.lib.utils.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApkUtils {
    private ApkUtils() {
    }

    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : getInstalledPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = context == null ? null : getInstalledPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.getLongVersionCode();
    }
}
