// Stand-in for the MNA ZTSDK download kit's shaded helper library: app helpers under their shortened name (b: this app's label, e: an app's version code, h: its package info, i: open an app).
package mna.com.bihe0832.android.lib.utils.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

public final class a_2 {
    private a_2() {
    }

    public static String b(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 0 when the app is not installed. */
    public static long e(Context context, String packageName) {
        PackageInfo info = h(context, packageName);
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static PackageInfo h(Context context, String packageName) {
        return ApkUtils.getInstalledPackageInfo(context, packageName);
    }

    /** Starts the installed app among the two names (the second is tried first); false when neither is. */
    public static boolean i(Context context, String first, String second) {
        for (String name : new String[]{second, first}) {
            if (h(context, name) == null) {
                continue;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(name);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                return true;
            }
        }
        return false;
    }
}
