/*
 * Image button that shows its content description as a word over its picture, so a button whose picture is a
 * plain placeholder shape still says what it does (the word hides and shows with the view). The word is dark on a
 * light picture and white on a dark one (with no picture, on what lies under the view).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

public class WordImageView extends AppCompatImageView {
    /** The word's colour on a light picture. */
    static final int DARK = Color.BLACK;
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
        int under = colourUnder(view);
        int colour = ColorUtils.calculateContrast(Color.WHITE, under) >= ColorUtils.calculateContrast(DARK, under)
                ? Color.WHITE : DARK;
        wordPaint.setColor(colour);
        wordPaint.setShadowLayer(2 * view.getResources().getDisplayMetrics().density, 0, 0,
                colour == DARK ? Color.WHITE : DARK);
        float y = view.getHeight() / 2f - (wordPaint.descent() + wordPaint.ascent()) / 2;
        canvas.drawText(word.toString(), view.getWidth() / 2f, y, wordPaint);
    }

    /** The colour under the word: the view's picture (its tint where the view tints it), else its background, else
     * its nearest parent's (black for a picture of many colours, white for none). */
    private static int colourUnder(View view) {
        Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        ColorStateList tint = picture != null ? ((ImageView) view).getImageTintList() : null;
        for (Object v = view; v instanceof View; v = picture != null ? v : ((View) v).getParent(), picture = null) {
            Drawable d = v == view && picture != null ? picture : ((View) v).getBackground();
            Integer c = d == null ? null : colourOf(d.getCurrent());
            if (v == view && picture != null && tint != null) {
                c = tint.getColorForState(view.getDrawableState(), tint.getDefaultColor());
            }
            if (d != null && (c == null || Color.alpha(c) > 0)) {
                return c == null ? Color.BLACK : ColorUtils.setAlphaComponent(c, 255);
            }
        }
        return Color.WHITE;
    }

    /** A plain colour drawable's colour in its current state, a bitmap's at its middle, a layered picture's bottom
     * layer's; null for another picture. */
    private static Integer colourOf(Drawable d) {
        if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0) {
            return colourOf(((LayerDrawable) d).getDrawable(0).getCurrent());
        }
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            return ((GradientDrawable) d).getColor().getColorForState(d.getState(), Color.BLACK);
        }
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            android.graphics.Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
        return null;
    }

    static Paint wordPaint(View view) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }
}
