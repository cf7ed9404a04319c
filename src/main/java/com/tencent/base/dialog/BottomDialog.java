/*
 * Builds all of its content in the constructor. That content is a white vertical LinearLayout of
 * centred text rows 50dp high, one per map entry in the map's iteration order, followed by a
 * cancel row. Each option row dismisses the dialog before passing its key to the listener, while
 * the cancel row and touches outside only dismiss. The window sits at the bottom, at full width
 * and content height, with a transparent background.
 */
package com.tencent.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * A dialog at the bottom of the screen listing options, one a row, with a cancel row below.
 * Tapping an option closes the dialog and reports the option's key.
 */
public class BottomDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    public BottomDialog(Context context, Map<Integer, String> options, final OnItemClickListener listener) {
        super(context);
        // This must come before setContentView, as it does here, for the no-title request to take
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Converts 50dp to pixels, truncating: a density of 2.75 gives 137 px.
        int rowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        if (options != null) {
            for (final Map.Entry<Integer, String> option : options.entrySet()) {
                TextView row = newRow(context, option.getValue());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, and is dismissed even
                        // when no listener was given.
                        dismiss();
                        if (listener != null) {
                            listener.onItemClick(option.getKey());
                        }
                    }
                });
                content.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            }
        }
        TextView cancel = newRow(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        setContentView(content);
        setCanceledOnTouchOutside(true);
        // getWindow can return null; bottom placement and full width are then skipped.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView newRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setText(text);
        return row;
    }
}
