/*
 * A TextView whose measured height can be tied to its measured width by a width:height ratio;
 * setRatio stores the ratio and requests a layout, and onMeasure then replaces only the height.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView{
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(int widthRatio, int heightRatio) {
        // An unchanged ratio skips the relayout.
        if(heightRatio == ratioHeight && widthRatio == ratioWidth) {
            return;
        }

        ratioWidth = widthRatio;
        ratioHeight = heightRatio;

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero in either part disables the ratio; otherwise height = width × heightRatio /
        // widthRatio, so 16:9 at width 320 gives 180.
        if(ratioHeight != 0 && ratioWidth != 0) {
            int width = getMeasuredWidth();
            int height = (int) (width * 1.0 * ratioHeight / ratioWidth);

            setMeasuredDimension(width, height);
        }
    }
}
