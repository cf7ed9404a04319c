/*
 * DialogFragment that collects its configuration through setters into fields and applies it only
 * in onCreateView, so setters must run before the dialog is shown; setCancelTextSize is the
 * exception and only works afterwards. onCreateView inflates a fixed layout, fills header, title,
 * message, optional sub text and extra view, and wires the cancel and confirm buttons, falling
 * back to a listener that just dismisses. An optional countdown, driven by a main-thread Handler,
 * relabels and disables the confirm button once a second until it reaches zero. Cancel and dismiss
 * events are forwarded to a DialogActionListener, and show and dismiss swallow exceptions instead
 * of propagating them.
 */
package com.tencent.gamehelper.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.view.LinkMovementTextView;

public class CustomDialogFragment extends DialogFragment {
    private View contentView;
    private CharSequence cancelText = "取消";
    private CharSequence confirmText = "确认";

    private CharSequence subText;

    /**
     * Background fields are drawable resource ids; the text color fields are color resource ids
     * resolved with getColorStateList, so their setters must receive resource ids, not ARGB
     * values.
     */
    private int cancelBackground = DrawableRes.buttonLeftBackground;
    private int confirmBackground = DrawableRes.buttonRightBackground;
    private int cancelTextColor = ColorResIds.colorRes3;
    private int confirmTextColor = CommonColors.defaultTextColor;

    private int headerVisibility = View.VISIBLE;
    private int subTextVisibility = View.GONE;
    private int messageVisibility = View.VISIBLE;
    private int buttonsVisibility = View.VISIBLE;
    private int cancelButtonVisibility = View.VISIBLE;
    /**
     * In sp; 0 keeps the layout's title size.
     */
    private int titleTextSize = 0;
    private LinearLayout buttonLayout;
    private boolean linkEnabled = false;

    private boolean singleButton = false;
    private boolean countdownEnabled = false;
    /**
     * Counted down in place by countdownTask, so after showing the field no longer holds the value
     * that was set.
     */
    private int countdownSeconds = 60;
    private int countdownColor = CommonColors.countdownTextColor;
    /**
     * Bound to the main looper so countdown ticks run on the UI thread, where the button may be
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelableOutside = true;

    private View extraView;
    private DialogActionListener actionListener;
    private int backgroundRes = 0;
    private int lineSpacing = 0;
    private CharSequence titleText;
    private CharSequence messageText;
    private int contentTextSize;

    private View.OnClickListener cancelClickListener;
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener defaultDismissListener;

    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * 确定/确定弹窗快速展示
     *
     * @param context 上下文
     * @param message 消息
     */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener listener) {
        // Shows nothing when the context is not a FragmentActivity, since a FragmentManager is
        // needed.
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setHeaderVisibility(View.GONE);
            dialog.setConfirmTextColor(CommonColors.confirmTextColor);
            dialog.setMessage(message);
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The supplied listener replaces the default dismiss, so dismissal is done
                    // here before forwarding the click; a null listener just closes the dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            dialog.show(fragmentManager, "confirmDialog");
        }
    }

    /**
     * 确定/确定弹窗快速展示
     *
     * @param message 消息
     * @param tag 弹窗tag
     * @param manager manager
     * @param listener 监听器
     */
    public static void showConfirmDialogWithTag(String message, String tag, FragmentManager manager, View.OnClickListener listener) {
        // Same dialog as showConfirmDialog, but the caller chooses the manager and tag; a null
        // manager is ignored by show.
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(CommonColors.confirmTextColor);
        dialog.setMessage(message);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show(manager, tag);
    }

    public void setButtonsVisibility(int visibility) {
        buttonsVisibility = visibility;
    }

    public void setCancelButtonVisibility(int visibility) {
        cancelButtonVisibility = visibility;
    }

    public void setTitleTextSize(int sizeSp) {
        titleTextSize = sizeSp;
    }

    public void setCancelableOutside(boolean cancelable) {
        cancelableOutside = cancelable;
    }

    public void setMessage(CharSequence message) {
        messageText = message;
    }

    public void setContentTextSize(int textSize) {
        this.contentTextSize = textSize;
    }

    public void setLinkEnabled(boolean linkEnabled) {
        this.linkEnabled = linkEnabled;
    }

    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }

    public void setCountdownEnabled(boolean countDownEnabled) {
        this.countdownEnabled = countDownEnabled;
    }

    public void setCountdownSeconds(int countDownSeconds) {
        this.countdownSeconds = countDownSeconds;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setCancelTextSize(int size) {
        // cancelButton is only assigned in onCreateView, so before the view exists this call does
        // nothing and the size is not kept for later.
        if (cancelButton != null) {
            cancelButton.setTextSize(size);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is dropped, so callers need no guard around it.
        try {
            super.dismiss();
        } catch (Exception ignore) {}
    }

    public void setLineSpacing(int dp) {
        this.lineSpacing = dp;
    }

    public interface DialogActionListener {
        void onDismiss();

        void onCancel();
    }

    public void setActionListener(DialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setHeaderVisibility(int headerVisibility) {
        this.headerVisibility = headerVisibility;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built at attach time, before onCreateView, so it is ready when either button has no
        // listener of its own.
        defaultDismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Forwards cancellation, such as a back press or an allowed outside touch; dismissals are
        // forwarded separately in onDismiss.
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the window content is set, which DialogFragment does
        // after this method returns; the transparent background lets the layout's own background
        // show instead of the window default.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Read from the field at this point, so setCancelableOutside must come before show.
        getDialog().setCanceledOnTouchOutside(cancelableOutside);
        contentView = inflater.inflate(LayoutIds.customDialogFragment, container, false);
        contentView.findViewById(ViewIds.header).setVisibility(headerVisibility);
        // Zero, the default, keeps the layout's own background.
        if (backgroundRes > 0) {
            contentView.setBackgroundResource(backgroundRes);
        }
        ViewGroup extraViewContainer = contentView.findViewById(ViewIds.extraViewContainer);
        contentView.findViewById(ViewIds.subTextView).setVisibility(subTextVisibility);
        ((TextView)contentView.findViewById(ViewIds.titleView)).setText(titleText);
        if (titleTextSize != 0) {
            ((TextView)contentView.findViewById(ViewIds.titleView)).setTextSize(titleTextSize);
        }
        LinkMovementTextView linkMovementTextView = contentView.findViewById(ViewIds.messageView);
        linkMovementTextView.setTextContent(messageText);
        // Link text selection is refreshed only when enabled, after the text has been set.
        if (linkEnabled) {
            linkMovementTextView.refreshTextSelection();
        }
        // Zero leaves the layout's spacing; otherwise the value is passed as added spacing with
        // multiplier 1.
        if (lineSpacing != 0) {
            linkMovementTextView.setTextLineSpacing(lineSpacing, 1f);
        }
        if (contentTextSize != 0) {
            linkMovementTextView.setTextGravity(contentTextSize);
        }
        linkMovementTextView.setVisibility(messageVisibility);
        // A null or empty sub text keeps the view hidden, whatever visibility was set earlier.
        if (!TextUtils.isEmpty(subText)) {
            contentView.findViewById(ViewIds.subTextView).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(ViewIds.subTextView)).setText(subText);
        } else {
            contentView.findViewById(ViewIds.subTextView).setVisibility(View.GONE);
        }
        if (extraView != null) {
            // The extra view is added as is; a view that already has a parent makes addView throw.
            extraViewContainer.addView(extraView);
        }
        cancelButton = contentView.findViewById(ViewIds.cancelButton);
        cancelButton.setBackgroundResource(cancelBackground);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(getResources().getColorStateList(cancelTextColor));
        cancelButton.setVisibility(cancelButtonVisibility);
        // A custom listener replaces the default dismiss, so it must dismiss the dialog itself if
        // that is wanted.
        if (cancelClickListener != null) {
            cancelButton.setOnClickListener(cancelClickListener);
        } else {
            cancelButton.setOnClickListener(defaultDismissListener);
        }
        confirmButton = contentView.findViewById(ViewIds.confirmButton);
        confirmButton.setBackgroundResource(confirmBackground);
        confirmButton.setText(confirmText);
        confirmButton.setTextColor(getResources().getColorStateList(confirmTextColor));
        if (confirmClickListener != null) {
            confirmButton.setOnClickListener(confirmClickListener);
        } else {
            confirmButton.setOnClickListener(defaultDismissListener);
        }
        buttonLayout = contentView.findViewById(ViewIds.buttonLayout);
        // The button layout and the button bar share one visibility setting.
        buttonLayout.setVisibility(buttonsVisibility);
        contentView.findViewById(ViewIds.buttonBar).setVisibility(buttonsVisibility);
        // Example with 3 seconds: run shows 3 plus the suffix and confirmText, drops to 2 and
        // reschedules; ticks then show 2 and 1, and the fourth run, at 0, restores label, color,
        // clickability and confirmClickListener. Each run first removes pending copies of itself,
        // so the post here and the one inside run leave one tick per second.
        if (countdownEnabled && countdownSeconds > 0) {
            countdownTask.run();
            handler.postDelayed(countdownTask, 1000);
        }
        // Hides confirm and its divider and gives cancel the single-button background, so the
        // remaining button is the cancel one, with cancelText and its listener.
        if (singleButton) {
            confirmButton.setVisibility(View.GONE);
            contentView.findViewById(ViewIds.singleButtonDivider).setVisibility(View.GONE);
            cancelButton.setBackgroundResource(DrawableRes.buttonSingleBackground);
        }
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            handler.removeCallbacks(countdownTask);
            // Stops ticking once the fragment is no longer added (dismissed or detached), so
            // pending posts stop touching the button.
            if (!isAdded()) {
                return;
            }
            if (countdownSeconds <= 0) {
                confirmButton.setText(confirmText);
                confirmButton.setTextColor(getResources().getColorStateList(confirmTextColor));
                confirmButton.setClickable(true);
                confirmButton.setOnClickListener(confirmClickListener);
            } else {
                confirmButton.setText(countdownSeconds + "秒后" + confirmText);
                // Decremented after the label is built, so the label shows the value from before
                // the decrement.
                countdownSeconds--;
                confirmButton.setTextColor(getResources().getColorStateList(countdownColor));
                confirmButton.setClickable(false);
                // Dropping the listener along with setClickable(false) keeps the button inert
                // during the countdown.
                confirmButton.setOnClickListener(null);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored and an IllegalStateException from the base show, such as after
        // the activity saved its state, is dropped, so the dialog may silently not appear.
        if (manager != null) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException ignore) {
            }
        }
    }
}
