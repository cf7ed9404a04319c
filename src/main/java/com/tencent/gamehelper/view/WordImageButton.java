/*
 * Image button that shows its content description as a word over its picture, as WordImageView does, for buttons
 * the code takes as ImageButton.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class WordImageButton extends AppCompatImageButton {
    private final Paint wordPaint = WordImageView.wordPaint(this);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, wordPaint);
    }
}
