/*
 * Shows the plain message dialogs that web pages ask for (alert and confirm) through
 * CommonDialogFactory's message dialog, which is already shown when it is returned.
 */
package com.tencent.gamehelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    /** One button; its click reports BUTTON_POSITIVE. */
    public static Dialog showAlert(Context context, String title, CharSequence message, CharSequence button,
                                   DialogInterface.OnClickListener listener) {
        return CommonDialogFactory.createMessageDialog(context, title, message, button, null, listener);
    }

    /** Two buttons; the negative one reports BUTTON_NEGATIVE, the positive one BUTTON_POSITIVE. */
    public static Dialog showConfirm(Context context, String title, CharSequence message, CharSequence negative,
                                     CharSequence positive, DialogInterface.OnClickListener listener) {
        return CommonDialogFactory.createMessageDialog(context, title, message, positive, negative, listener);
    }
}
