/*
 * Round avatar of the moment screens, outlined by a stroke of the given colour and width.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

public class MomentCircleImageView extends CircleImageView {
    public MomentCircleImageView(Context context) {
        super(context);
    }

    public MomentCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        setBorderColor(color);
    }

    public void setStrokeWidth(int width) {
        setBorderWidth(width);
    }
}
