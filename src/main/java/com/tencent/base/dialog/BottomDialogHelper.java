package com.tencent.base.dialog;

import android.app.Activity;

import java.util.Map;

/**
 * Shows a BottomDialog of options for an activity that is still alive.
 */
public class BottomDialogHelper {

    public static BottomDialog show(Activity activity, Map<Integer, String> options, BottomDialog.OnItemClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        BottomDialog dialog = new BottomDialog(activity, options, listener);
        dialog.show();
        return dialog;
    }
}
