/*
 * Builds, shows and returns preconfigured CommonDialog instances from layout resources. Each
 * public builder creates the dialog and calls setContentView before any findViewById lookup, so
 * the helpers and the view fills that follow depend on that order. It then fills the title and
 * message, hides whichever button row it does not use, and shows the dialog. Every button handler
 * dismisses the dialog first and then forwards a DialogInterface button constant to the caller's
 * listener. showListDialog delegates the list to setListItems and the buttons to setButtons, and
 * those two helpers only work on a dialog whose content view is already the list layout.
 */
package com.tencent.gamehelper.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.DialogStyles;

/**
 * 对话框的工厂类，提供了常用对话框的创建。
 */
public class DialogFactory {

    /**
     * Hides the list when items is null or empty; otherwise it sizes the list, attaches an
     * ArrayAdapter and wires item clicks. The height check multiplies the item count by one row's
     * height: if a row is 150px and 285dp is 855px, 5 items (750px) wrap their content, while 6
     * items (900px) are capped at 855px and the list scrolls.
     */
    private static void setListItems(CommonDialog dialog, CharSequence[] items, final AdapterView.OnItemClickListener listener) {
        final Context context = dialog.getContext();
        final ListView listView = (ListView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.list);
        if (items == null || items.length == 0) {
            listView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            float oneHeight = context.getResources().getDimension(DimenIds.listItemHeight);
            // The 285dp ceiling is converted to pixels for the current screen density, so it can
            // be compared with the pixel row height read from resources.
            int maxHeight = DeviceInfoUtils.dpToPx(context, 285.0F);
            // 列表过长时限制最大高度
            if (items.length * oneHeight <= maxHeight) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = maxHeight;
            }
            // Needed because the layout params object was changed in place, and the new height
            // only applies after another layout pass.
            listView.requestLayout();
            ArrayAdapter adapter = new ArrayAdapter(context, com.tencent.gamehelper.modulebasecommon.LayoutIds.dialogListItem, com.tencent.gamehelper.modulebasecommon.ViewIds.listItemText, items);
            // The dialog closes before the item listener runs, so an item listener that opens
            // another dialog does not stack it on this one. The listener may be null, in which
            // case tapping an item only closes the dialog.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id);
                    }
                }
            });
            listView.setAdapter(adapter);
        }
    }

    /**
     * An empty or null YesText switches the dialog to single-button mode, where only the cancel
     * button remains. Otherwise both buttons show side by side. Both button taps and a cancel of
     * the dialog reach the same listener.
     */
    private static void setButtons(final Context context, final CommonDialog dialog, CharSequence YesText, CharSequence noText, final DialogInterface.OnClickListener listener) {


        ((TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.confirmText)).setText(YesText);


        View yesBtn = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.confirmButton);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        TextView noBtn = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.cancelText);
        // A null or empty noText falls back to the shared cancel string, so the negative button
        // always has a label.
        noBtn.setText(TextUtils.isEmpty(noText) ? context.getResources().getString(ModuleStrings.cancel) : noText);

        View cancelBtn = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        // In single-button mode the divider and the confirm button are removed. The cancel button
        // then takes the single-button background, text colour and pixel text size, so it reads as
        // one full-width button.
        if (TextUtils.isEmpty(YesText)) {
            View cancel = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.buttonDivider);
            cancel.setVisibility(View.GONE);

            yesBtn.setVisibility(View.GONE);
            cancelBtn.setBackgroundResource(DrawableRes.singleButtonBackground);

            Resources res = noBtn.getResources();
            noBtn.setTextColor(res.getColor(com.tencent.gamehelper.modulebasecommon.CommonColors.singleButtonTextColor));
            noBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(DimenIds.singleButtonTextSize));
        } else {

            // In two-button mode cancel takes the left-side background and confirm the right-side
            // one.
            cancelBtn.setBackgroundResource(DrawableRes.leftButtonBackground);
            yesBtn.setBackgroundResource(DrawableRes.rightButtonBackground);
        }

        // A back press or an outside touch also reports BUTTON_NEGATIVE, so callers handle closing
        // the dialog and tapping cancel the same way. Calling dismiss() from the buttons does not
        // fire OnCancelListener, so a single tap is never reported twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    /**
     * Uses the common dialog style, and an outside touch closes the dialog. The only button
     * reports BUTTON_NEUTRAL, with no null check needed because the listener is optional. No
     * cancel listener is set, so closing the dialog by outside touch or back press calls nothing.
     */
    public static CommonDialog showOneButtonDialog(Activity activity,
                                                   String title,
                                                   String message,
                                                   String buttonText,
                                                   final DialogInterface.OnClickListener listener) {
        final CommonDialog dialog = new CommonDialog(activity, DialogStyles.commonDialogStyle);
        dialog.setContentView(com.tencent.gamehelper.modulebasecommon.LayoutIds.commonDialog);

        dialog.setCanceledOnTouchOutside(true);

        // An empty title hides the whole title layout instead of showing a blank bar.
        if (TextUtils.isEmpty(title)) {
            dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleLayout).setVisibility(View.GONE);
        } else {
            dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleLayout).setVisibility(View.VISIBLE);
            TextView titleTxt = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleText);
            titleTxt.setText(title);
        }
        TextView messageTxt = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.messageText);
        messageTxt.setText(message);
        // The shared layout holds both button rows, and this builder keeps only the single-button
        // row.
        dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.twoButtonLayout).setVisibility(View.GONE);
        dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.oneButtonLayout).setVisibility(View.VISIBLE);
        TextView okBtn = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.singleButtonText);
        okBtn.setText(buttonText);
        View rl = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.singleButton);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
        });

        dialog.show();
        return dialog;
    }



    /**
     * Unlike the other two builders, this one uses the default dialog theme and the list layout.
     * It fixes the dialog width and then hands the list to setListItems and the buttons to
     * setButtons. Outside touches close the dialog, which reports BUTTON_NEGATIVE through the
     * cancel listener that setButtons installs.
     */
    public static CommonDialog showListDialog(Context context,
                                              CharSequence titleText,
                                              CharSequence messageText,
                                              CharSequence[] items,
                                              CharSequence YesText,
                                              CharSequence NoText,
                                              AdapterView.OnItemClickListener itemListener,
                                              DialogInterface.OnClickListener btnListener) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setContentView(com.tencent.gamehelper.modulebasecommon.LayoutIds.listDialog);
        TextView titleTxt = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.listTitleText);
        titleTxt.setText(titleText);

        // With no title, both the title bar and its divider are hidden, and the message is centred
        // further down so it stands on its own.
        boolean noTitle = TextUtils.isEmpty(titleText) ? true : false;
        boolean noContent = TextUtils.isEmpty(messageText) ? true : false;
        if (noTitle) {
            dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleLayout).setVisibility(View.GONE);
            dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleDivider).setVisibility(View.GONE);
        }
        View rl = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.dialogRoot);
        int screenWidth = DeviceInfoUtils.getScreenWidth(context);
        // Width is fixed at three quarters of the screen, truncated to an int: 1080px gives 810px,
        // and 1081px gives 810.75, which becomes 810.
        rl.getLayoutParams().width = (int) (screenWidth * 0.75F);
        rl.requestLayout();
        TextView messageTxt = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.listMessageText);
        messageTxt.setText(messageText);
        if (noTitle) {
            messageTxt.setGravity(Gravity.CENTER);
        }
        View content = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.messageLayout);
        // The message area collapses when messageText is empty, so an items-only list sits right
        // under the title.
        content.setVisibility(noContent ? View.GONE : View.VISIBLE);
        setListItems(dialog, items, itemListener);
        setButtons(context, dialog, YesText, NoText, btnListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }


    /**
     * Note that the parameter order is noText before yesText. Outside touches do not close this
     * dialog. Both buttons call the listener directly without a null check, so a listener must be
     * supplied. Cancel reports BUTTON_NEGATIVE and confirm reports BUTTON_POSITIVE.
     */
    public static CommonDialog showTwoButtonDialog(Activity activity,
                                                   String title,
                                                   String message,
                                                   String noText,
                                                   String yesText,
                                                   final DialogInterface.OnClickListener listener) {
        final CommonDialog dialog = new CommonDialog(activity, DialogStyles.commonDialogStyle);
        dialog.setContentView(com.tencent.gamehelper.modulebasecommon.LayoutIds.commonDialog);

        // Only outside touches are turned off here. A back press can still cancel the dialog, and
        // because no cancel listener is set, the caller is not told when that happens.
        dialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(title)) {
            dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleLayout).setVisibility(View.GONE);
        } else {
            dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleLayout).setVisibility(View.VISIBLE);
            TextView titleTxt = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.titleText);
            titleTxt.setText(title);
        }
        TextView messageTxt = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.messageText);
        messageTxt.setText(message);
        dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.twoButtonLayout).setVisibility(View.VISIBLE);
        // These labels use the two-button row's own text views, negativeText and positiveText, not
        // the cancelText and confirmText views that setButtons fills.
        TextView cancelBtn = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.negativeText);
        TextView okBtn = (TextView) dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.positiveText);
        cancelBtn.setText(noText);
        okBtn.setText(yesText);
        View rl = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.cancelButton);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        View confirmButton = dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // The two-button row was made visible above, and the single-button row is hidden so that
        // only one row shows.
        dialog.findViewById(com.tencent.gamehelper.modulebasecommon.ViewIds.oneButtonLayout).setVisibility(View.GONE);

        dialog.show();
        return dialog;
    }
}
