/*
 * Builds the app's toasts; the caller shows them.
 */
package com.tencent.gamehelper.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Each method returns the platform Toast without showing it; the caller must call show.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /**
     * Behaves exactly like the CharSequence makeText above.
     */
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
