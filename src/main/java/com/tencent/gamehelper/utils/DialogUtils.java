/*
 * Builds a themed confirm dialog but does not show it. Its positive button label is tinted red and
 * its cancel button only closes it, so the caller must call show() and handle the positive click.
 */
package com.tencent.gamehelper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;

import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.StyleRes;

public class DialogUtils {
    public static AlertDialog createConfirmDialog(Context context, String positiveText, String msg, DialogInterface.OnClickListener onClickListener) {
        Spannable spannable = new SpannableString(positiveText);
        // The span covers the whole label, so positiveText must be non-null.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, positiveText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, StyleRes.alert_dialog_theme));
        builder.setMessage(msg);
        // The listener is empty because the dialog still dismisses itself when Cancel is pressed.
        builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(spannable, onClickListener);

        return builder.create();
    }
}
