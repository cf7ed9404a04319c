/*
 * Offers four text-style options from one inflated layout and routes each tap to the matching
 * OnTextStyleClickListener method. All four option views share this view as their click listener.
 * onClick tells them apart by object reference rather than by id.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

/**
 * 图文编辑文字配置选项控件。
 */
public class WorkTextStyleView extends RelativeLayout implements View.OnClickListener{
    private View firstOptionView;
    private View secondOptionView;
    private View thirdOptionView;
    private View fourthOptionView;

    /**
     * Each method maps to one option view, in the order the views are looked up from the layout.
     */
    public interface OnTextStyleClickListener {
        void onFirstOptionClick();
        void onSecondOptionClick();
        void onThirdOptionClick();
        void onFourthOptionClick();
    }

    private OnTextStyleClickListener listener;

    public WorkTextStyleView(Context context) {
        super(context);
        initViews();
    }

    public WorkTextStyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkTextStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * findViewById results are used directly, so the layout must contain all four ids; otherwise
     * registering the click listeners throws a NullPointerException.
     */
    private void initViews() {
        inflate(getContext(), ViewIds.workTextStyleLayoutId, this);
        firstOptionView = findViewById(BizInfoResourceIds.firstOptionId);
        secondOptionView = findViewById(BizInfoResourceIds.secondOptionId);
        thirdOptionView = findViewById(BizInfoResourceIds.thirdOptionId);
        fourthOptionView = findViewById(BizInfoResourceIds.fourthOptionId);

        firstOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);
        thirdOptionView.setOnClickListener(this);
        fourthOptionView.setOnClickListener(this);
    }

    public void setOnStyleClickListener(OnTextStyleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored. The listener is read on each click, so it can be
        // set or replaced at any time.
        if (listener != null) {
            if (v == firstOptionView) {
                listener.onFirstOptionClick();
            } else if (v == secondOptionView) {
                listener.onSecondOptionClick();
            } else if (v == thirdOptionView) {
                listener.onThirdOptionClick();
            } else if (v == fourthOptionView) {
                listener.onFourthOptionClick();
            }

        }
    }
}
