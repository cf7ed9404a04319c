/*
 * Paints a filled oval or rectangle in the given colour across the bounds, then draws the text
 * centred over it in bold. The Builder carries size, text colour and shape, and build passes them
 * with the text and colour into the private constructor, which sets up the paints once. draw then
 * sizes the text to the current bounds on every call.
 */
package com.tencent.common.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text (usually a name's first letters) in white on a round coloured background, as a
 * stand-in avatar. Built through builder().config()...endConfig().shape().build(text, color).
 */
public class LetterDrawable extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final boolean round;

    private LetterDrawable(Builder builder, String text, int color) {
        // Null text is kept as "", so draw and getText never see null.
        this.text = text == null ? "" : text;
        this.width = builder.width;
        this.height = builder.height;
        this.round = builder.round;
        backgroundPaint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        RectF rect = new RectF(r);
        if (round) {
            canvas.drawOval(rect, backgroundPaint);
        } else {
            canvas.drawRect(rect, backgroundPaint);
        }
        // The text size is half the smaller side, so bounds of 96 by 120 give a size of 48.
        float size = Math.min(r.width(), r.height()) / 2f;
        textPaint.setTextSize(size);
        // ascent is negative and descent positive, so moving the baseline down by minus their
        // average puts the middle of the text line on the vertical centre.
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // This stays -1 unless width was set, and for a Drawable -1 means no intrinsic size, so it
        // takes the size its view gives it.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes on both paints, so the background and the text fade together.
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the oval leaves the corners unpainted and alpha can fall below 255.
        return PixelFormat.TRANSLUCENT;
    }

    public String getText() {
        return text;
    }

    /** One builder serves both the size config and the shape step. */
    public static class Builder {
        int width = -1;
        int height = -1;
        int textColor = Color.WHITE;
        boolean round = true;

        public Builder config() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** Round shape (the default). */
        public Builder shape() {
            this.round = true;
            return this;
        }

        public LetterDrawable build(String text, int color) {
            return new LetterDrawable(this, text, color);
        }
    }
}
