/*
 * Image button that shows its content description as a word over its picture, so a button whose picture is a
 * plain placeholder shape still says what it does (the word hides and shows with the view).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class WordImageView extends AppCompatImageView {
    private final Paint wordPaint = wordPaint(this);

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, wordPaint);
    }

    /** Draws the view's content description centred over it (also for image views of other classes). */
    static void drawWord(View view, Canvas canvas, Paint wordPaint) {
        CharSequence word = view.getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        // 12sp, smaller where the word would not fit across the view
        float size = 12 * view.getResources().getDisplayMetrics().scaledDensity;
        wordPaint.setTextSize(size);
        float width = wordPaint.measureText(word.toString());
        if (width > view.getWidth()) {
            wordPaint.setTextSize(size * view.getWidth() / width);
        }
        float y = view.getHeight() / 2f - (wordPaint.descent() + wordPaint.ascent()) / 2;
        canvas.drawText(word.toString(), view.getWidth() / 2f, y, wordPaint);
    }

    static Paint wordPaint(View view) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2 * view.getResources().getDisplayMetrics().density, 0, 0, Color.BLACK);
        return paint;
    }
}
