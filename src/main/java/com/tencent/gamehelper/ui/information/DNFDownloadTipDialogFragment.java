/*
 * Shows a dialog that counts down on its confirm button and, when the count runs out, fires the
 * confirm listener as if the user had tapped it. Callers must set both listeners before the
 * dialog's view is created, because onCreateView binds them to the views; confirmListener is read
 * again when the countdown expires. countdownTask runs on a main-thread Handler, rewriting the
 * button label once per second and decrementing countdown until it reaches zero.
 */
package com.tencent.gamehelper.ui.information;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;

public class DNFDownloadTipDialogFragment extends DialogFragment {

    //倒计时Handler
    private Handler handler = new Handler(Looper.getMainLooper());

    //倒计时事件
    private Runnable countdownTask;

    //倒计时时间
    private int countdown = 2;

    /**
     * Also passed as the clicked view when the countdown triggers confirm by itself.
     */
    private TextView confirmText;

    private ImageView cancelImage;

    private View rootView;

    private View.OnClickListener cancelListener;

    private View.OnClickListener confirmListener;

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void dismiss(){
        try{
            // Any exception from the framework dismiss is swallowed, so calling dismiss never
            // throws.
            super.dismiss();
        }catch(Exception ex){}
    }

    public DNFDownloadTipDialogFragment() {
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Both removals drop any other pending copy of this task. Only one tick chain
                // stays alive, even though onCreateView both runs the task and posts it.
                handler.removeCallbacks(this);
                handler.removeCallbacks(countdownTask);
                // If the dialog is detached, gone or hidden, the tick only decrements and does not
                // repost, so the countdown stops for good.
                if (isDetached() || getContext() == null
                        || getDialog() == null || !getDialog().isShowing()) {
                    countdown--;
                    return;
                }
                // At zero, confirm runs with confirmText as the view and no further tick is
                // posted.
                if (countdown <= 0) {
                    if (confirmListener != null) {
                        confirmListener.onClick(confirmText);
                    }
                    return;
                }
                String label = String.format("确认(%1s秒后下载)", countdown);
                SpannableString spannableString = new SpannableString(label);
                // The span range 0 to 2 covers the first two characters of the label, which are
                // drawn bold at 16 dp; the seconds part keeps the layout's text size.
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dipToPx(getContext(), 16.0F)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                confirmText.setText(spannableString);
                countdown--;
                handler.postDelayed(this, 1000);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestFeature must run before content is added to the window, which is why it is done
        // here, before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(false);

        rootView = inflater.inflate(LayoutRes.dnf_download_tip_dialog, container, false);
        confirmText = rootView.findViewById(IdRes.confirm_text);
        cancelImage = rootView.findViewById(IdRes.cancel_image);
        confirmText.setOnClickListener(confirmListener);
        cancelImage.setOnClickListener(cancelListener);
        String label = String.format("确认(%1s秒后下载)", countdown);
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dipToPx(getContext(), 16.0F)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmText.setText(spannableString);
        // Trace with countdown 2: this run shows 2, drops countdown to 1 and posts a tick. One
        // second later the label shows 1 and countdown drops to 0. The next tick calls confirm,
        // about two seconds after the view is created.
        countdownTask.run();
        handler.postDelayed(countdownTask, 1000);
        return rootView;
    }

    @Override
    public void show(FragmentManager mgr, String tag) {
        // A null manager is ignored, and an IllegalStateException from showing is swallowed, so
        // the dialog then silently does not appear.
        if (mgr == null){
            return;
        }
        try {
            super.show(mgr, tag);
        }catch(IllegalStateException e){
        }
    }
}
