/*
 * The anchor's beauty panel: two sliders, beauty (type 0) and whitening (type 1), each 0..100,
 * starting at initialBeauty and initialWhitening. Every move is reported to the listener with the
 * new level and its type.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Fields initialBeauty and initialWhitening are read only in onCreateView, so a caller sets them
 * before the dialog builds its view; later changes do not move sliders that already exist.
 */
public class BeautyDialogFragment extends DialogFragment {

    /**
     * Runs from the SeekBar callback on the main thread, once for each progress step while the
     * user drags.
     */
    public interface OnBeautyChangedListener {
        void onBeautyChanged(int value, int type);
    }

    public int initialBeauty;
    public int initialWhitening;
    /**
     * Null until set; moves made while it is null are dropped and not replayed later.
     */
    private OnBeautyChangedListener listener;

    public void setOnBeautyChangedListener(OnBeautyChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels with the screen density, e.g. 48 px at density 3.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        addSlider(root, "美颜", initialBeauty, 0);
        addSlider(root, "美白", initialWhitening, 1);
        return root;
    }

    /**
     * Adds a label and a full-width slider; the anonymous listener captures type, so each slider
     * reports its own kind.
     */
    private void addSlider(LinearLayout root, String label, int initial, final int type) {
        TextView title = new TextView(root.getContext());
        title.setText(label);
        title.setGravity(Gravity.START);
        root.addView(title);
        SeekBar seekBar = new SeekBar(root.getContext());
        seekBar.setMax(100);
        // The listener is attached only after this, and its callback ignores changes not made by
        // the user, so the starting value is never reported.
        seekBar.setProgress(initial);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out changes made in code; only the user's drags and taps reach
                // the listener.
                if (fromUser && listener != null) {
                    listener.onBeautyChanged(progress, type);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
