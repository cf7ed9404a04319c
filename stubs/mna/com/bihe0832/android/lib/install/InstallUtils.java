// Stand-in for the MNA ZTSDK download kit's shaded helper library: InstallUtils (f: whether this app may ask the system to install packages).
package mna.com.bihe0832.android.lib.install;

import android.content.Context;
import android.os.Build;

public final class InstallUtils {
    private InstallUtils() {
    }

    public static boolean f(Context context) {
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }
}
