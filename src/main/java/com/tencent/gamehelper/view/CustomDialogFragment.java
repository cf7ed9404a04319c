/*
 * The confirm dialog of dialog.CustomDialogFragment under the names the chat and download screens
 * use: content, left (cancel) and right (confirm) button, title and footer visibility.
 */
package com.tencent.gamehelper.view;

import android.view.View;

public class CustomDialogFragment extends com.tencent.gamehelper.dialog.CustomDialogFragment {

    public void setTitleVisibility(int visibility) {
        setHeaderVisibility(visibility);
    }

    public void setFooterVisibility(int visibility) {
        setButtonsVisibility(visibility);
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public void setLeftButtonText(CharSequence text) {
        setCancelText(text);
    }

    public void setRightButtonText(CharSequence text) {
        setConfirmText(text);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        setConfirmClickListener(listener);
    }
}
