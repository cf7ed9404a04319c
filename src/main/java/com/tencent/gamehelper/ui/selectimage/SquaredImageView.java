/*
 * An ImageView as high as it is wide, for the cells of photo grids.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Lets ImageView measure normally, then replaces the height with the measured width. The view is
 * therefore always square and follows the width its parent grants, and the height spec has no
 * effect on the result.
 */
public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
