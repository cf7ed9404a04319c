// Stand-in for RoundCornerProgressBar (com.akexorcist:round-corner-progress-bar, not served here): a bar with rounded ends filled to progress/max.
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100f;
    private float progress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours are fixed and attrs is not read. The library takes colours, radius, max and
        // progress from its rc XML attributes.
        backgroundPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setColor(Color.parseColor("#FF9800"));
    }

    /** A max of zero or less is kept as is; the bar then draws empty. */
    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    /** Progress is held within 0..max. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, max > 0 ? Math.min(progress, max) : progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (max > 0 && progress > 0) {
            rect.right = left + width * (progress / max);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
