/*
 * Skinned image button that shows its content description as a word over its picture, as WordImageView does, for
 * buttons the code takes as SkinImageView.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tencent.skin.SkinImageView;

public class WordSkinImageView extends SkinImageView {
    private final Paint wordPaint = WordImageView.wordPaint(this);

    public WordSkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, wordPaint);
    }
}
