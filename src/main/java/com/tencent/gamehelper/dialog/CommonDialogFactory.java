/*
 * Builds, shows and returns CommonDialog instances on two fixed layouts: one wrapping a
 * caller-supplied view with a title and two buttons, one with optional title, message and buttons.
 * Both use the factory style, close when touched outside, hide the close button, and call show
 * before returning, which runs CommonDialog's onCreate and applies its default window settings;
 * window setters on the returned dialog therefore no longer take effect. Button clicks dismiss the
 * dialog and report BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener.
 */
package com.tencent.gamehelper.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * 弹出确认对话框工厂
 */
public class CommonDialogFactory {

    /**
     * 创建对话框并显示
     */
    public static CommonDialog createCustomDialog(Context context, String title, View customContainer, String positiveText, String negativeText, final DialogInterface.OnClickListener listener) {
        final CommonDialog dialogView = new CommonDialog(context, DialogStyles.factoryDialogStyle);
        // Uses the layout-id overload, which CommonDialog does not override.
        dialogView.setContentView(LayoutIds.customDialog);
        dialogView.setCanceledOnTouchOutside(true);
        setCloseButtonVisible(false, dialogView);

        // customContainer must not already have a parent, or addView throws; it fills the width,
        // wraps its height and is centered.
        FrameLayout container = dialogView.findViewById(ViewIds.customContainer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(customContainer, params);


        TextView tvTitle = (TextView) dialogView.findViewById(ViewIds.dialogTitleView);
        tvTitle.setText(title);
        TextView btnConfirm = (TextView) dialogView.findViewById(ViewIds.positiveButton);
        btnConfirm.setText(positiveText);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike createMessageDialog, the listener runs before dismiss here, while the
                // dialog is still showing.
                if (listener != null) {
                    listener.onClick(dialogView, DialogInterface.BUTTON_POSITIVE);
                }
                dialogView.dismiss();
            }
        });

        TextView btnCancel = (TextView) dialogView.findViewById(ViewIds.negativeButton);
        btnCancel.setText(negativeText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only dismisses; the listener is never told about it.
                dialogView.dismiss();
            }
        });

        dialogView.show();

        return dialogView;
    }

    private static void setCloseButtonVisible(boolean isVisible, final CommonDialog dialog) {
        ImageView closeButton = (ImageView)dialog.findViewById(ViewIds.closeButton);

        // Layouts without a close button are left alone.
        if (closeButton == null) {
            return;
        }

        // When visible the button dismisses the dialog on click; otherwise GONE removes it from
        // the layout.
        if (isVisible) {
            closeButton.setVisibility(View.VISIBLE);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }

    }

    /**
     * 创建对话框并显示
     *
     * @param title 显示的标题
     * @param message 显示的内容
     * @param positiveText 为null则不显示
     * @param negativeText 为null则不显示
     */
    public static CommonDialog createMessageDialog(Context context, String title, CharSequence message, CharSequence positiveText, CharSequence negativeText, final DialogInterface.OnClickListener listener) {
        final CommonDialog dialogView = new CommonDialog(context, DialogStyles.factoryDialogStyle);
        dialogView.setContentView(LayoutIds.messageDialog);
        dialogView.setCanceledOnTouchOutside(true);
        setCloseButtonVisible(false, dialogView);

        // A null title hides the whole title container; an empty string still shows it, blank.
        if (title != null) {
            TextView tvTitle = (TextView)dialogView.findViewById(ViewIds.dialogTitleView);
            tvTitle.setText(title);
        } else {
            dialogView.findViewById(ViewIds.titleContainer).setVisibility(View.GONE);
        }

        if (message != null) {
            TextView tvMessage = (TextView)dialogView.findViewById(ViewIds.dialogMessageView);
            tvMessage.setText(message);
        } else {
            dialogView.findViewById(ViewIds.messageContainer).setVisibility(View.GONE);
        }

        // Each null button text hides that button; for example positive "OK" with negative null
        // shows the bar with only the positive button, whose click dismisses and reports
        // BUTTON_POSITIVE. Both null hide the bar and its separator.
        if (positiveText != null || negativeText != null) {
            dialogView.findViewById(ViewIds.buttonBar).setVisibility(View.VISIBLE);
            if (positiveText != null) {
                // The text goes on an inner text view while the click listener goes on the outer
                // positiveButton view.
                TextView btnConfirm = (TextView) dialogView.findViewById(ViewIds.positiveButtonText);
                btnConfirm.setText(positiveText);
                dialogView.findViewById(ViewIds.positiveButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before notifying the listener.
                        dialogView.dismiss();
                        if (listener != null) {
                            listener.onClick(dialogView, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                dialogView.findViewById(ViewIds.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                TextView btnCancel = (TextView) dialogView.findViewById(ViewIds.negativeButtonText);
                btnCancel.setText(negativeText);
                dialogView.findViewById(ViewIds.negativeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                        if (listener != null) {
                            listener.onClick(dialogView, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                dialogView.findViewById(ViewIds.negativeButton).setVisibility(View.GONE);
            }
        } else {
            dialogView.findViewById(ViewIds.buttonSeparator).setVisibility(View.GONE);
            dialogView.findViewById(ViewIds.buttonBar).setVisibility(View.GONE);
        }
        // The content divider is hidden in every case.
        dialogView.findViewById(ViewIds.contentDivider).setVisibility(View.GONE);
        dialogView.show();
        return dialogView;
    }

}
