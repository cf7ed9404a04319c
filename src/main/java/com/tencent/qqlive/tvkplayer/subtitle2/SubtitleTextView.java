/*
 * Draws subtitle text with an outline by pairing itself with a second TextView whose paint strokes
 * glyph edges in half-transparent black. Each text, layout and style setter is mirrored onto that
 * outline view. Measure and layout are forwarded with the same arguments, and onDraw paints the
 * outline first so the filled text lands on top of it. The outline view is never added to a
 * parent; it is only measured, laid out and drawn by hand on this view's canvas.
 */
package com.tencent.qqlive.tvkplayer.subtitle2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持描边装饰效果的字幕文本
 */
public class SubtitleTextView extends AppCompatTextView {
    /**
     * Overridden setters check this for null in case a superclass constructor calls them before
     * the field is assigned.
     */
    private TextView outlineView = null;

    public SubtitleTextView(Context context) {
        super(context);
        outlineView = new TextView(context);
        configureOutline();
    }

    /**
     * Stroke width is 1 pixel, and the STROKE style draws only glyph edges. Gravity is copied from
     * this view at call time; later changes come through setGravity.
     */
    public void configureOutline() {
        if (outlineView != null) {
            Paint paint = outlineView.getPaint();
            paint.setStrokeWidth(1);
            // 描边
            paint.setStyle(Paint.Style.STROKE);
            outlineView.setAlpha(0.5f);
            outlineView.setTextColor(Color.argb(128, 0, 0, 0));
            outlineView.setGravity(getGravity());
        }
    }

    /**
     * Use this rather than setText, which is not overridden; text set with plain setText reaches
     * the outline only at the next onMeasure.
     */
    public void setViewText(CharSequence text) {
        if (outlineView != null) {
            outlineView.setText(text);
        }
        super.setText(text);
    }

    /**
     * Order matters: drawing the outline after super would put the black stroke over the white
     * fill.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineView != null) {
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (outlineView != null) {
            outlineView.layout(left, top, right, bottom);
        }
    }

    /**
     * Resyncs the outline when the text was changed without setViewText, and posts a redraw so the
     * outline shows the new text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (outlineView != null) {
            CharSequence text = outlineView.getText();
            if (text == null || !text.equals(getText())) {
                outlineView.setText(getText());
                postInvalidate();
            }
            outlineView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (outlineView != null) {
            outlineView.setEllipsize(where);
        }
        super.setEllipsize(where);
    }

    @Override
    public void setGravity(int gravity) {
        if (outlineView != null) {
            outlineView.setGravity(gravity);
        }
        super.setGravity(gravity);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (outlineView != null) {
            outlineView.setLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    @Override
    public void setLines(int lines) {
        if (outlineView != null) {
            outlineView.setLines(lines);
        }
        super.setLines(lines);
    }

    /**
     * Not an override, so callers must use this name to keep both views' spacing equal; the ints
     * become the float add and multiplier.
     */
    public void setLineSpacingPair(int add, int multi) {
        if (outlineView != null) {
            outlineView.setLineSpacing(add, multi);
        }
        super.setLineSpacing(add, multi);
    }

    /**
     * Text color is not mirrored, so the outline stays black whatever color this view uses.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (outlineView != null) {
            outlineView.setTextSize(unit, size);
        }
        super.setTextSize(unit, size);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (outlineView != null) {
            outlineView.setTypeface(tf);
        }
        super.setTypeface(tf);
    }

}
