/*
 * Centred vertical column for a loading state: a progress spinner with a tip line under it, both
 * built in code in the two-argument constructor. setTip changes only the text; the spinner is kept
 * in no field.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 通用加载态：居中的进度圈和一行提示文字
 */
public class CommonLoadingView extends LinearLayout {

    private final TextView tipView;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }
}
