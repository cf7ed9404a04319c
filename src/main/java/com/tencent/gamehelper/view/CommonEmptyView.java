/*
 * Centred vertical column for an empty or error state: a centred tip line with a button under it
 * that stays hidden until setButton gives it text and a click listener. Both children are built in
 * code in the two-argument constructor, which the one-argument constructor also goes through.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用空态/错误态：一行提示文字，下面可带一个按钮（如“重试”）
 */
public class CommonEmptyView extends LinearLayout {

    private final TextView tipView;
    private final Button button;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        // GONE takes no space in the column, so until setButton runs the tip alone sits in the
        // centre.
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * 按钮在设置后才显示
     */
    public void setButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }
}
