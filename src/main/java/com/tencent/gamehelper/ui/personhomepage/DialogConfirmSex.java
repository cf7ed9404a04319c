/*
 * A confirmation dialog for changing sex that shows the chosen value and how many changes remain,
 * and reports the pressed button to a callback supplied by the caller. The caller must call
 * setConfirmParams before the dialog is shown, because onCreateDialog reads sex, count and
 * callback. It also needs the activity captured in onAttach to build the themed context and
 * inflate the layout.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.StyleRes;

public class DialogConfirmSex extends DialogFragment {

    /**
     * Both methods receive the dialog fragment itself, so the caller can act on it after either
     * button.
     */
    public interface ConfirmCallback {
        void onConfirm(DialogFragment dialogFragment);

        void onCancel(DialogFragment dialogFragment);
    }

    /**
     * Read by onCreateDialog: 1 shows the male image, 2 the female image, and 0 hides the image
     * and shows unknown.
     */
    private int sex;
    private int count;
    private ConfirmCallback callback;
    private Activity activity;

    /**
     * The values are kept only in fields, not in fragment arguments, so they are not restored when
     * the system recreates the fragment.
     */
    public void setConfirmParams(int sex, int count, ConfirmCallback callback) {
        this.sex = sex;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);

        // Kept so that onCreateDialog can build the themed context and get the layout inflater.
        activity = act;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        String positiveText = getResources().getString(R.string.confirm_sex_ok);
        SpannableString spPositive = new SpannableString(positiveText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // The span covers the whole confirm label, so the entire label shows in red.
        spPositive.setSpan(foregroundColorSpan, 0, positiveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ContextThemeWrapper context = new ContextThemeWrapper(activity, StyleRes.confirm_sex_dialog);
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        // 自定义布局文件
        final View dialogView = inflater.inflate(R.layout.alertdialog_confirm_sex, null);
        TextView countText = (TextView) dialogView.findViewById(R.id.account_name_message);
        ImageView sexImage = (ImageView) dialogView.findViewById(R.id.account_name_sex);
        TextView sexText = (TextView) dialogView.findViewById(R.id.account_sex_text);
        builder.setView(dialogView).setPositiveButton(spPositive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.onConfirm(DialogConfirmSex.this);
            }
        }).setNegativeButton(R.string.confirm_sex_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.onCancel(DialogConfirmSex.this);
            }
        });
        // A positive count fills the remaining-times text, for example count 3 puts "3" into it; a
        // count of zero or less hides the count row and shows the no-remaining message instead.
        if (count > 0) {
            int measureCount = 0;
            if (count > 0) {
                measureCount = count;
            }
            SpannableString sps = new SpannableString(String.valueOf(measureCount));
            ForegroundColorSpan foregroundColorSpanLike = new ForegroundColorSpan(Color.RED);
            sps.setSpan(foregroundColorSpanLike, 0, sps.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The formatted resource text is parsed as HTML, so any markup in that string resource
            // is rendered.
            countText.setText(Html.fromHtml(String.format(getResources().getString(R.string.confirm_sex_remaining_times), sps)));
        } else {
            countText.setText("");
            dialogView.findViewById(R.id.account_name_layout).setVisibility(View.GONE);
            TextView countTextOff = (TextView) dialogView.findViewById(R.id.account_name_message_off);
            countTextOff.setText(getResources().getString(R.string.confirm_sex_no_remaining));
        }

        // Values other than 0, 1 and 2 leave the image and the text as they were inflated.
        if (sex == 1) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(ResDrawables.sex_male);
            sexText.setText(getResources().getString(R.string.confirm_sex_selected, "男"));
        } else if (sex == 2) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(ResDrawables.sex_female);
            sexText.setText(getResources().getString(R.string.confirm_sex_selected, "女"));
        } else if (sex == 0) {
            sexImage.setVisibility(View.GONE);
            sexText.setText(getResources().getString(R.string.confirm_sex_selected, "未知"));
        }
        return builder.create();
    }
}
