/*
 * Measures the grid's height against an upper bound instead of the parent's constraint, so it
 * grows to show all rows, capped by an optional maxHeight attribute.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;

public class WrapContentGridView extends GridView {

    public WrapContentGridView(Context context) {
        super(context);
        readAttributes(null);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * It is 0 when unset or when the view is built from code, and then the height is effectively
     * unbounded.
     */
    private int maxHeight;

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, ModuleStyleables.gridViewAttrs, 0, 0);
            maxHeight = typedArray.getDimensionPixelSize(ModuleStyleables.maxHeightAttr, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits, since
        // the top two bits hold the mode. The parent's heightMeasureSpec is not used.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                (maxHeight > 0 ? maxHeight : Integer.MAX_VALUE >> 2),
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
