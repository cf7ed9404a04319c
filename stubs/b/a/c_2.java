// Stand-in for obfuscated permission checks (b.a.c_2, in no published library): granted?, show rationale?, all results granted?
package b.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class c_2 {

    private c_2() {
    }

    /** True when every permission is granted to the context (and there is at least one). */
    public static boolean a(Context context, String... permissions) {
        if (context == null || permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system advises a rationale for any of the permissions. */
    public static boolean a(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when the system advises a rationale for any of the permissions. */
    public static boolean a(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when there is at least one result and every result is granted. */
    public static boolean a(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
