/*
 * A drawable span whose touch callbacks do nothing. SpanTouchMovement checks for it before any
 * other span type, so it claims touches at its position and makes them inert, with no press, tap
 * or long-press action.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.tencent.gamehelper.view.WeakDrawableSpan;

public class EmptyClickSpan extends WeakDrawableSpan implements TouchCallback {

    public EmptyClickSpan(Context context, int drawableId) {
        super(context, drawableId);
    }

    public EmptyClickSpan(Context context, int drawableId, int vAlignment, int horizontalPadding) {
        super(context, drawableId, vAlignment, horizontalPadding);
    }

    @Override
    public void setPressed(boolean isSelected) {
    }

    @Override
    public void onClick(View widget, Rect rect) {
    }

    @Override
    public void onLongClick(View view, Rect rect) {
    }
}
