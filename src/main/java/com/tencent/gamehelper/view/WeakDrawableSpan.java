/*
 * An ImageSpan that holds its drawable through a weak reference and draws it with optional left
 * and right padding. The line height is left to follow the text's own font metrics. Both getSize
 * and draw go through loadDrawable. That method reuses the cached drawable while it is still
 * reachable, and otherwise asks ImageSpan.getDrawable again.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.tencent.bible.skin.SkinResources;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan {

    private WeakReference cachedDrawable;

    private int rightPadding;



    public WeakDrawableSpan(Drawable b) {
        super(b);
    }

    public WeakDrawableSpan(Context context, int resourceId) {
        super(SkinResources.getDrawable(context, resourceId));
    }

    public WeakDrawableSpan(Context context, int resourceId, int leftPadding, int rightPadding) {
        super(SkinResources.getDrawable(context, resourceId));
        this.rightPadding = rightPadding;
        this.leftPadding = leftPadding;
    }

    /**
     * Returns null only if getDrawable itself returns null; both callers then skip drawing or
     * report zero width.
     */
    private Drawable loadDrawable(){

        Drawable drawable = null;
        if(cachedDrawable != null){
            drawable = (Drawable) cachedDrawable.get();
        }

        if(drawable == null){

            drawable = getDrawable();
            cachedDrawable = new WeakReference(drawable);
        }

        return drawable;

    }

    /**
     * Set only by the four-argument constructor; otherwise 0.
     */
    private int leftPadding;

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        Drawable b = loadDrawable();

        if(b == null){
            return ;
        }

        canvas.save();

        // Font ascent is negative. Example: drawable 40, ascent -30, descent 8 gives fontHeight 2
        // and padding 1, so the drawable's bottom sits 1 px below the line bottom.
        int drawableHeight = b.getIntrinsicHeight();
        int fontAscent = paint.getFontMetricsInt().ascent;
        int fontDescent = paint.getFontMetricsInt().descent;
        int fontHeight = drawableHeight - fontDescent + fontAscent;
        int padding = (fontHeight) / 2;
        int offsetY = bottom - b.getBounds().bottom + padding;
        canvas.translate(x + leftPadding, offsetY);


        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = loadDrawable();

        if(drawable == null){
            return 0;
        }

        Rect rect = drawable.getBounds();
        // The text paint's metrics are copied so the image does not enlarge the line height.
        if(fontMetricsInt != null){

            Paint.FontMetricsInt paintFontMetricsInt = paint.getFontMetricsInt();
            fontMetricsInt.ascent = paintFontMetricsInt.ascent;
            fontMetricsInt.descent = paintFontMetricsInt.descent;

            fontMetricsInt.top = paintFontMetricsInt.top;
            fontMetricsInt.bottom = paintFontMetricsInt.bottom;
        }

        // Width is the drawable's right bound plus both paddings.
        return rect.right + leftPadding + rightPadding;
    }


}
