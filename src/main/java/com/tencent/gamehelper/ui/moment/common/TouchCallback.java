/*
 * Press, tap and long-press callbacks that SpanTouchMovement calls on the span under a touch.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.view.View;

public interface TouchCallback {
    void setPressed(boolean value);
    void onClick(View view, Rect hitRect);
    void onLongClick(View view, Rect hitRect);
}
