/*
 * Dialog bound to an Activity that applies the transparent full-screen style and sets its fixed
 * layout as content as soon as it is constructed.
 */
package com.tencent.gamehelper.ui.smoba;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.StyleRes;

public class TransparentFullScreenDialog extends Dialog{
    public TransparentFullScreenDialog(Activity context) {
        super(context, StyleRes.transparent_full_screen_dialog);
        setContentView(ResourceIdsH.dialog_transparent_full_screen);
    }
}
