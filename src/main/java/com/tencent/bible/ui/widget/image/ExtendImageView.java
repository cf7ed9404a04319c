/*
 * An ImageView that can draw a small overlay image (a badge) in its bottom-right corner.
 */
package com.tencent.bible.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ExtendImageView extends AppCompatImageView {
    private Drawable overlay;

    public ExtendImageView(Context context) {
        super(context);
    }

    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the drawable resource as the badge; 0 removes it. */
    public void setOverlayImage(int resId) {
        overlay = resId == 0 ? null : getContext().getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the badge lands on top of it.
        super.onDraw(canvas);
        if (overlay != null) {
            int w = overlay.getIntrinsicWidth();
            int h = overlay.getIntrinsicHeight();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            // The badge keeps its intrinsic size, with its corner placed inside the right and
            // bottom padding. For a 100x100 view with 10 padding and a 24x24 badge, the bounds are
            // 66, 66, 90, 90.
            overlay.setBounds(right - w, bottom - h, right, bottom);
            overlay.draw(canvas);
        }
    }
}
