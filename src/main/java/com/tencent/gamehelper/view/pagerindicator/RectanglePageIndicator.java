/*
 * Page indicator like CirclePageIndicator whose marks are short rounded bars instead of dots.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RectanglePageIndicator extends CirclePageIndicator {
    private final RectF rect = new RectF();

    public RectanglePageIndicator(Context context) {
        super(context);
    }

    public RectanglePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawDot(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        // Each bar is 3 radii wide and 1 radius tall, centred on the dot's centre, with corners of
        // half a radius. With centres 4 radii apart this leaves one radius between bars; for
        // example, r = 6 px gives 18 × 6 bars that are 6 px apart.
        rect.set(cx - 1.5f * radius, cy - radius / 2f, cx + 1.5f * radius, cy + radius / 2f);
        canvas.drawRoundRect(rect, radius / 2f, radius / 2f, paint);
    }
}
