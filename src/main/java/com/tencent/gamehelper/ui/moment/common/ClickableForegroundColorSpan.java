/*
 * Coloured text that SpanTouchMovement treats as touchable: a tap runs the listener given with
 * the colour.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class ClickableForegroundColorSpan extends ForegroundColorSpan implements TouchCallback {

    private final View.OnClickListener listener;

    public ClickableForegroundColorSpan(int color, View.OnClickListener listener) {
        super(color);
        this.listener = listener;
    }

    @Override
    public void setPressed(boolean value) {
    }

    @Override
    public void onClick(View view, Rect hitRect) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void onLongClick(View view, Rect hitRect) {
    }
}
