/*
 * Shows a five-level satisfaction picker in a borderless, transparent dialog fragment and reports
 * the chosen level through ScoreListener. A score tap calls onScoreSelected with a level from 0 to
 * 4. It then covers the content with a loading overlay that stays until the caller invokes
 * hideLoading, and usually dismiss, after its own work finishes. Cancel and dismiss events from
 * the platform are forwarded to the listener. Exceptions from fragment transactions in show and
 * dismiss are swallowed instead of crashing the app.
 */
package com.tencent.gamehelper.rating;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

public class RatingScoreDialog extends DialogFragment {

    public interface ScoreListener {

        void onCancel();

        void onDismiss();

        /**
         * Receives a level from 0 (very dissatisfied) to 4 (very satisfied), mapped from the
         * tapped button's view id.
         */
        void onScoreSelected(int score);
    }

    private View rootView;
    private View veryDissatisfiedButton;
    private View dissatisfiedButton;
    private View neutralButton;
    private View satisfiedButton;
    private View verySatisfiedButton;
    private View loadingView;
    private ScoreListener listener;
    /**
     * Applied to the dialog in onCreateView, and nothing shown here changes it, so a touch outside
     * cancels the dialog; that reaches onCancel first and then onDismiss.
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * Shared by the five score buttons and the close button, so the view id alone decides what a
     * tap does.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.rating_close) {
                // Closing reports no score, and because this is a dismissal rather than a cancel,
                // only onDismiss reaches the listener.
                dismiss();
                return;
            }

            // Unknown ids fall back to "satisfied"
            int level = 3;
            if (id == ViewIds.rating_very_dissatisfied) {
                level = 0;
            } else if (id == ViewIds.rating_dissatisfied) {
                level = 1;
            } else if (id == ViewIds.rating_neutral) {
                level = 2;
            } else if (id == ViewIds.rating_satisfied) {
                level = 3;
            } else if (id == ViewIds.rating_very_satisfied) {
                level = 4;
            }

            if (listener != null) {
                listener.onScoreSelected(level);
            }
            // Runs after the listener returns, so the overlay appears even when no listener is
            // set; nothing in this class hides it again.
            showLoading("评分中...");
        }
    };

    /**
     * Valid only after onCreateView has assigned loadingView; it is called from outside once the
     * score request has finished.
     */
    public void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    public void showLoading(String title){
        TextView titleTv = loadingView.findViewById(ViewIds.loading_text);
        titleTv.setText(title);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Any exception from the dismissal is printed and dropped, so network callbacks can call
        // this at any point in the fragment's life.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it happens here before the view is returned. The transparent background leaves only the
        // inflated layout visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        rootView = inflater.inflate(LayoutIds.dialog_rating_score, container, false);
        veryDissatisfiedButton = rootView.findViewById(ViewIds.rating_very_dissatisfied);
        veryDissatisfiedButton.setOnClickListener(clickListener);
        dissatisfiedButton = rootView.findViewById(ViewIds.rating_dissatisfied);
        dissatisfiedButton.setOnClickListener(clickListener);
        neutralButton = rootView.findViewById(ViewIds.rating_neutral);
        neutralButton.setOnClickListener(clickListener);
        satisfiedButton = rootView.findViewById(ViewIds.rating_satisfied);
        satisfiedButton.setOnClickListener(clickListener);
        verySatisfiedButton = rootView.findViewById(ViewIds.rating_very_satisfied);
        verySatisfiedButton.setOnClickListener(clickListener);
        loadingView = rootView.findViewById(ViewIds.rating_loading);
        View closeBtn = rootView.findViewById(ViewIds.rating_close);
        closeBtn.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored. The IllegalStateException that FragmentManager throws when
        // committing after state is saved is printed instead of propagated.
        if (manager != null) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
